// Stand-in for AnyThink SDK internals (not served by any registry here): outcome of a network request.
package com.anythink.core.common.net;

import com.anythink.core.api.AdError;

public interface LoadListener {
    void onLoadFinish(int serverTime, Object result);

    void onLoadError(int serverTime, String requestId, AdError error);
}
