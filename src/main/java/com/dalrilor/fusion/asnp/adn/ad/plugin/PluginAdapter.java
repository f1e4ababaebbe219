/*
 * The ad plug-in for one ad SDK type.
 */
package com.dalrilor.fusion.asnp.adn.ad.plugin;

import android.content.Context;

import com.dalrilor.fusion.AdPlugin;

public class PluginAdapter extends AdPlugin {
    public PluginAdapter(Context context, String sdkType) {
        super(context, sdkType);
    }
}
