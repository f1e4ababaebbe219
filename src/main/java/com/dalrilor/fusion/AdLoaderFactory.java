/*
 * Holds a single factory instance, created when the nested holder class is first loaded, and
 * builds a fresh AdLoader for each create call.
 */
package com.dalrilor.fusion;

import android.content.Context;

import unnamed.Warnings;

/**
 * AdLoader广告工厂
 *
 */
public class AdLoaderFactory extends AdFactoryBase {

    private AdLoaderFactory() {
        // This passes only while the holder is initialising, so any second construction fails
        // in Warnings.fail with an IllegalStateException.
        if (SingletonHolder.getInstance() != null) {
            Warnings.fail("Singleton ...");
            throw null;
        }
    }

    public static AdLoaderFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    private static abstract class SingletonHolder {
        private static AdLoaderFactory instance = new AdLoaderFactory();

        public static AdLoaderFactory getInstance() {
            return instance;
        }
    }

    @Override
    public AdLoader create(Context context, String sdkType) {
        return new AdLoader(context, sdkType);
    }


}
