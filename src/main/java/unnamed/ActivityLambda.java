/*
 * A one-argument callback bound to the activity (owner) and a value it captured (result), chosen
 * by kind. Kind 0 is the app-list icon loader that ResultHolder reads: it draws the package's
 * application icon (owner is the PackageManager) through the thumbnailer (result) into PNG bytes,
 * or gives null when encoding fails. Kind 1 only carries the activity and the channel reply of a preference request, which
 * ReplyOnce answers; it is never invoked.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

public final class ActivityLambda implements Function1 {
    public final Object owner;
    public final Object result;
    public final byte kind;

    public ActivityLambda(Object owner, Object result, byte kind) {
        this.owner = owner;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                try {
                    return ((DrawableThumbnailer) result).encodeToPng(((PackageManager) owner).getApplicationIcon(((PackageInfo) value).applicationInfo), true);
                } catch (IOException encodeError) {
                    return null;
                }
            default:
                throw new IllegalStateException("activity callback kind " + kind + " is not invocable");
        }
    }
}
