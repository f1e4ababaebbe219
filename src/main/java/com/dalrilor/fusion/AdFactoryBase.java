/*
 * Base of the ad factories: create builds one ad object for an ad SDK type.
 */
package com.dalrilor.fusion;

import android.content.Context;

public abstract class AdFactoryBase {
    public abstract Object create(Context context, String sdkType);
}
