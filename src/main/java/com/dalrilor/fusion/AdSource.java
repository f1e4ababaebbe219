/*
 * An ad source for one ad SDK type.
 */
package com.dalrilor.fusion;

import android.content.Context;

public class AdSource extends AdSourceBase {
    public AdSource(Context context, String sdkType) {
        super(context, sdkType);
    }
}
