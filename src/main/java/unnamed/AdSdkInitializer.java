/*
 * Starts the ad SDK once per process. It blocks upload of listed device identifiers, turns on
 * network logging only for debuggable apps, and initialises the SDK. After a successful init, it
 * disables shake interaction and starts the SDK.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKGlobalSetting;

public final class AdSdkInitializer {
   public static final AdSdkInitializer INSTANCE = new AdSdkInitializer();
   /**
    * Read and written only inside the synchronized initialize, so concurrent first calls
    * initialise once.
    */
   public static boolean initialized;

   public final synchronized void initialize(Context context) {
      if (!initialized) {
         ATSDK.deniedUploadDeviceInfo("mac", "imei", "imsi", "wifi_name");
         // Network logging only for debuggable builds (ApplicationInfo.FLAG_DEBUGGABLE).
         ATSDK.setNetworkLogDebug((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
         BooleanHolder succeeded = new BooleanHolder();
         Context applicationContext = context.getApplicationContext();
         ATSDK.init(applicationContext, "YOUR_TAKU_APP_ID", "YOUR_TAKU_APP_KEY", null, new SdkInitCallback(succeeded, (byte)3));
         // The flag is read as soon as ATSDK.init returns, so it is true only if the callback set
         // it before init returned. On failure, an exception is thrown and initialized stays
         // false, so a later call tries again.
         if (succeeded.value) {
            ATSDKGlobalSetting.setShakeControl(ATSDKGlobalSetting.SHAKE_TYPE.FORBID_ALL, EmptyCollections.LIST);
            ATSDK.start();
            initialized = true;
         } else {
            throw new IllegalStateException("Taku initialization failed");
         }
      }
   }
}
