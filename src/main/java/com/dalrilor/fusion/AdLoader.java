/*
 * An ad loader for one ad SDK type.
 */
package com.dalrilor.fusion;

import android.content.Context;

public class AdLoader {
    protected final Context context;
    protected final String sdkType;

    public AdLoader(Context context, String sdkType) {
        this.context = context;
        this.sdkType = sdkType;
    }
}
