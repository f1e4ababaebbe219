// Stand-in for the AnyThink (Taku) ad SDK (not served by any registry here): the ad sources still requesting.
package com.anythink.core.api;

import java.util.ArrayList;
import java.util.List;

public class ATRequestingInfo {
    private final List<ATAdInfo> requestingAdInfoList;

    public ATRequestingInfo(List<ATAdInfo> requestingAdInfoList) {
        this.requestingAdInfoList = requestingAdInfoList == null ? new ArrayList<>() : new ArrayList<>(requestingAdInfoList);
    }

    public List<ATAdInfo> getRequestingAdInfoList() {
        return requestingAdInfoList;
    }
}
