/*
 * Software fallback blur: RenderScript's intrinsic blur writes the blurred pixels back into the
 * bitmap, which drawBlurred then draws onto the canvas.
 */
package com.dalrilor.fusion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

@SuppressWarnings("deprecation")
public class ScriptBlurFallback implements BitmapTransformation {

    private final RenderScript renderScript;
    private final ScriptIntrinsicBlur blurScript;

    public ScriptBlurFallback(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    @Override
    public Bitmap blur(Bitmap src, float radius) {
        // ScriptIntrinsicBlur accepts radii in (0, 25].
        Allocation input = Allocation.createFromBitmap(renderScript, src);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        blurScript.setRadius(Math.max(0.1f, Math.min(25f, radius)));
        blurScript.setInput(input);
        blurScript.forEach(output);
        output.copyTo(src);
        input.destroy();
        output.destroy();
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
        blurScript.destroy();
        renderScript.destroy();
    }

    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public void drawBlurred(Canvas output, Bitmap inputScaled) {
        output.drawBitmap(inputScaled, 0f, 0f, null);
    }
}
