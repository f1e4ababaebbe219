/*
 * Holds one factory in a lazily loaded nested class and returns a new AdSource, typed as
 * AdSourceBase, from each create call.
 */
package com.dalrilor.fusion;

import android.content.Context;

import unnamed.Warnings;

/**
 * AdSource广告工厂
 *
 */
public class AdSourceFactory extends AdFactoryBase {

    private AdSourceFactory() {
        // This is null only during the holder's own initialisation, so any second construction
        // throws an IllegalStateException from Warnings.fail.
        if (SingletonHolder.getInstance() != null) {
            Warnings.fail("Singleton ...");
            throw null;
        }
    }

    public static AdSourceFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    private static abstract class SingletonHolder {
        private static AdSourceFactory instance = new AdSourceFactory();

        public static AdSourceFactory getInstance() {
            return instance;
        }
    }

    @Override
    public AdSourceBase create(Context context, String sdkType) {
        return new AdSource(context, sdkType);
    }

}
