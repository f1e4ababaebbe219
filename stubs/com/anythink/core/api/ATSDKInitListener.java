// Stand-in for the AnyThink (Taku) ad SDK (not served by any registry here): the listener ATSDK.init reports to.
package com.anythink.core.api;

public interface ATSDKInitListener {
    void onSuccess();

    void onFail(String errorMessage);
}
