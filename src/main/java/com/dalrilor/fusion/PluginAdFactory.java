/*
 * Keeps one lazily created factory in a nested holder class and returns a new PluginAdapter for
 * each create call.
 */
package com.dalrilor.fusion;

import android.content.Context;

import com.dalrilor.fusion.asnp.adn.ad.plugin.PluginAdapter;

import unnamed.Warnings;

/**
 * Plugin广告工厂
 *
 */
public class PluginAdFactory extends AdFactoryBase {

    private PluginAdFactory() {
        // The holder's instance field is still null during the first construction, so only a later
        // construction fails, ending in an IllegalStateException from Warnings.fail.
        if (SingletonHolder.getInstance() != null) {
            Warnings.fail("Singleton ...");
            throw null;
        }
    }

    public static PluginAdFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    private static abstract class SingletonHolder {
        private static PluginAdFactory instance = new PluginAdFactory();

        public static PluginAdFactory getInstance() {
            return instance;
        }
    }

    @Override
    public AdPlugin create(Context context, String sdkType) {
        return new PluginAdapter(context, sdkType);
    }

}
