/*
 * Verifies that RenderNodeBlur hands drawing on a canvas without hardware acceleration to its
 * delegate. The delegate must receive the same canvas and must end up holding the radius of the
 * most recent blur call, not the first.
 */
package com.dalrilor.fusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderNodeBlurTest {

    /** Records what the software fallback is asked to do. */
    static final class RecordingBlur implements BitmapTransformation {
        /**
         * Starts at -1 so that an untouched field differs from any radius the code under test
         * could pass.
         */
        float radius = -1f;
        Canvas drawnOn;

        @Override public Bitmap blur(Bitmap src, float radius) { this.radius = radius; return src; }
        @Override public boolean isSupported() { return true; }
        @Override public float getRadius() { return 0f; }
        @Override public void destroy() { }
        @Override public Bitmap.Config getConfig() { return Bitmap.Config.ARGB_8888; }
        @Override public void drawBlurred(Canvas output, Bitmap inputScaled) { drawnOn = output; }
    }

    @Test
    public void softwareCanvasDrawsThroughFallbackWithLastRadius() {
        RenderNodeBlur blur = new RenderNodeBlur();
        RecordingBlur fallback = new RecordingBlur();
        // The fallback is assigned straight to the field, which needs package access to
        // RenderNodeBlur.
        blur.delegate = fallback;
        Bitmap src = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blur.blur(src, 4f);
        // After blurs with radii 4 and 9, the fallback must hold 9 once the draw is done, so the
        // later radius wins.
        blur.blur(src, 9f);

        Canvas software = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Checks the premise: a Canvas backed by a bitmap is software, which is the case routed to
        // the fallback.
        assertFalse(software.isHardwareAccelerated());
        blur.drawBlurred(software, src);
        assertEquals(9f, fallback.radius, 0f);
        assertSame(software, fallback.drawnOn);
    }
}
