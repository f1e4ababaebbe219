/*
 * Init listener handed to ATSDK.init by AdSdkInitializer: success sets the caller's flag, a failure
 * is logged and leaves it unset.
 */
package unnamed;

import android.util.Log;

import com.anythink.core.api.ATSDKInitListener;

public final class SdkInitCallback implements ATSDKInitListener {
    public final BooleanHolder succeeded;
    public final byte kind;

    public SdkInitCallback(BooleanHolder succeeded, byte kind) {
        this.succeeded = succeeded;
        this.kind = kind;
    }

    @Override
    public final void onSuccess() {
        succeeded.value = true;
    }

    @Override
    public final void onFail(String errorMessage) {
        Log.w("AdSdkInitializer", "Taku init failed: " + errorMessage);
    }
}
