// Stand-in for the AnyThink (Taku) ad SDK (not served by any registry here): global shake-interaction setting.
package com.anythink.core.api;

import java.util.ArrayList;
import java.util.List;

public final class ATSDKGlobalSetting {
    public enum SHAKE_TYPE {
        ALLOW_ALL,
        FORBID_ALL
    }

    private static volatile SHAKE_TYPE shakeType = SHAKE_TYPE.ALLOW_ALL;
    private static volatile List<?> shakeExceptions = new ArrayList<>();

    private ATSDKGlobalSetting() {
    }

    public static void setShakeControl(SHAKE_TYPE type, List<?> exceptions) {
        shakeType = type;
        shakeExceptions = exceptions == null ? new ArrayList<>() : new ArrayList<>(exceptions);
    }

    public static SHAKE_TYPE getShakeType() {
        return shakeType;
    }
}
