/*
 * A bitmap blur: blur prepares the blurred image at a radius, drawBlurred draws it onto a canvas.
 */
package com.dalrilor.fusion;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface BitmapTransformation {
    Bitmap blur(Bitmap src, float radius);

    boolean isSupported();

    float getRadius();

    void destroy();

    Bitmap.Config getConfig();

    void drawBlurred(Canvas output, Bitmap inputScaled);
}
