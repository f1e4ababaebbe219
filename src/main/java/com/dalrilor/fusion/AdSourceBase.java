/*
 * Base of the ad sources: each belongs to one ad SDK type.
 */
package com.dalrilor.fusion;

import android.content.Context;

public abstract class AdSourceBase {
    protected final Context context;
    protected final String sdkType;

    protected AdSourceBase(Context context, String sdkType) {
        this.context = context;
        this.sdkType = sdkType;
    }
}
