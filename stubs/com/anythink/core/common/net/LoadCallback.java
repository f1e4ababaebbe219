// Stand-in for AnyThink SDK internals (not served by any registry here): outcome of an offer load.
package com.anythink.core.common.net;

import com.anythink.core.api.AdError;

public interface LoadCallback {
    void onLoadStart(int serverTime);

    void onLoadFinish(int serverTime, Object result);

    void onLoadError(int serverTime, String message, AdError error);

    void onLoadCanceled(int serverTime);
}
