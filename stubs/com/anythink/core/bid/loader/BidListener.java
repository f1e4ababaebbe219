// Stand-in for AnyThink SDK internals (not served by any registry here): told about each offer a load session picks.
package com.anythink.core.bid.loader;

import org.json.JSONObject;

public interface BidListener {
    void onOfferPicked(String requestId, int index, JSONObject offer);
}
