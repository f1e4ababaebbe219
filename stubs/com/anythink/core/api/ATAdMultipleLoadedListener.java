// Stand-in for the AnyThink (Taku) ad SDK (not served by any registry here): told which sources are still requesting.
package com.anythink.core.api;

public interface ATAdMultipleLoadedListener {
    void onAdMultipleLoaded(ATRequestingInfo info);
}
