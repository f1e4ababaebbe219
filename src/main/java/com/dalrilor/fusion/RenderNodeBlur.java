/*
 * Blurs in two stages: blur records the source bitmap into a RenderNode and attaches a blur render
 * effect, and drawBlurred later draws that node onto a hardware-accelerated canvas. On a software
 * canvas, drawBlurred instead lazily creates a ScriptBlurFallback from the stored context and lets
 * it blur and draw, using the radius saved by the last blur call. blur must therefore run before
 * drawBlurred, and setContext before any software draw.
 */
package com.dalrilor.fusion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderNode;
import android.graphics.Shader;

/**
 * Blurs bitmaps through a RenderNode render effect on hardware-accelerated canvases,
 * falling back to a delegate otherwise.
 */

public class RenderNodeBlur implements BitmapTransformation {

    // Initialize new render node to draw blurred canvas
    private final RenderNode renderNode = unnamed.RenderNodeCompat.create();
    private int cachedHeight;
    private int cachedWidth;
    public BitmapTransformation delegate;
    private Context context;
    private float lastRadius = 1f;

    @Override
    public Bitmap blur(Bitmap src, float radius) {
        try {
            lastRadius = radius;
            // The node is resized only when the bitmap's dimensions change. Both cached values
            // start at 0, so the first non-empty bitmap always sets the size.
            if (src.getHeight() != cachedHeight || src.getWidth() != cachedWidth) {
                cachedHeight = src.getHeight();
                cachedWidth = src.getWidth();

                unnamed.RenderNodeCompat.setSize(renderNode, cachedWidth, cachedHeight);
            }

            Canvas recordingCanvas = renderNode.beginRecording();
            recordingCanvas.drawBitmap(src, 0f, 0f, null);
            renderNode.endRecording();
            Shader.TileMode tileMode = Shader.TileMode.MIRROR;
            // Apply a blur effect of the given radius to the recorded bitmap
            unnamed.RenderEffectCompat.setRenderEffect(renderNode,
                    unnamed.RenderEffectCompat.createBlurEffect(radius, radius));
        } catch (Throwable ignored) {

        }
        // The bitmap comes back unchanged, because the blur exists only in the node and appears
        // when drawBlurred draws it. Any failure above is silently swallowed.
        return src;

    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public float getRadius() {
        return 6.0f;
    }

    @Override
    public void destroy() {
        renderNode.discardDisplayList();
        if (delegate != null) {
            delegate.destroy();
        }
        context = null;
    }

    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }


    @Override
    public void drawBlurred(Canvas output, Bitmap inputScaled) {
        try {
            if (output.isHardwareAccelerated()) {
                output.drawRenderNode(renderNode); // Draw blurred canvas
            } else {
                if (delegate == null) {
                    delegate = new ScriptBlurFallback(context);
                }
                delegate.blur(inputScaled, lastRadius);
                delegate.drawBlurred(output, inputScaled);
            }
        } catch (Throwable ignored) {

        }
    }
    public void setContext(Context context) {
        this.context = context;
    }
}
