// Stand-in for AnyThink SDK internals (not served by any registry here): told when the Mg ad info arrives or times out.
package com.anythink.core.mg.api;

public interface MgPreLoadCallback {
    void onMgAdInfo(MgAdInfo mgAdInfo, boolean valid);
}
