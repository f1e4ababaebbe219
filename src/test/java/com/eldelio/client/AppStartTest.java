/*
 * Checks that setting up MainActivity under Robolectric leaves the application's process-wide
 * MonitorKit in its started state.
 */
package com.eldelio.client;

import static org.junit.Assert.assertTrue;

import com.obnolin.utils.monitor.MonitorKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartStartsTheMonitorKit() {
        // Only the side effect of setup matters; the activity itself is not kept.
        Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MonitorKit.getInstance(RuntimeEnvironment.getApplication()).isStarted());
    }
}
