/*
 * Base of the ad plug-ins: each belongs to one ad SDK type.
 */
package com.dalrilor.fusion;

import android.content.Context;

public abstract class AdPlugin {
    protected final Context context;
    protected final String sdkType;

    protected AdPlugin(Context context, String sdkType) {
        this.context = context;
        this.sdkType = sdkType;
    }
}
