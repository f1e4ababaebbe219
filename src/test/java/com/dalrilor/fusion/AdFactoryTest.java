/*
 * Checks that each of the three ad factories returns one shared object from getInstance, while its
 * create method builds a new object on every call. It also checks that the source and plugin
 * factories build the expected concrete types for the keys "gdt" and "topon".
 */
package com.dalrilor.fusion;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalrilor.fusion.asnp.adn.ad.plugin.PluginAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdFactoryTest {

    @Test
    public void eachFactoryBuildsFreshObjectsFromItsSingleInstance() {
        // Robolectric's application is the Context passed to every create call below.
        Context context = RuntimeEnvironment.getApplication();
        assertSame(AdLoaderFactory.getInstance(), AdLoaderFactory.getInstance());
        assertSame(AdSourceFactory.getInstance(), AdSourceFactory.getInstance());
        assertSame(PluginAdFactory.getInstance(), PluginAdFactory.getInstance());

        AdLoader loader = AdLoaderFactory.getInstance().create(context, "ks");
        assertNotSame(loader, AdLoaderFactory.getInstance().create(context, "ks"));
        AdSourceBase source = AdSourceFactory.getInstance().create(context, "gdt");
        // The declared type is AdSourceBase, so this check pins down the concrete subtype that is
        // built for "gdt".
        assertTrue(source instanceof AdSource);
        assertNotSame(source, AdSourceFactory.getInstance().create(context, "gdt"));
        AdPlugin plugin = PluginAdFactory.getInstance().create(context, "topon");
        assertTrue(plugin instanceof PluginAdapter);
        assertNotSame(plugin, PluginAdFactory.getInstance().create(context, "topon"));
    }
}
