/*
 * Renders Drawables into one reusable 96x96 ARGB bitmap and encodes the result as PNG bytes, with
 * an optional one-entry cache that skips encoding when a new image is pixel-identical to the
 * cached one. The instance owns both bitmaps and close recycles them, after which encodeToPng has
 * no bitmap left to draw into.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class DrawableThumbnailer implements AutoCloseable {
    public final Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
    public CachedThumbnail cachedEntry;

    @Override
    public void close() {
        Bitmap cachedBitmap;
        CachedThumbnail cachedThumbnail = this.cachedEntry;
        if (!(cachedThumbnail == null || (cachedBitmap = (Bitmap) cachedThumbnail.key) == null)) {
            cachedBitmap.recycle();
        }
        this.bitmap.recycle();
    }

    public final byte[] encodeToPng(Drawable source, boolean reuseIdenticalImage) throws IOException {
        byte[] encoded;
        Bitmap rendered = this.bitmap;
        // Cleared to transparent first, so pixels from the previous drawable do not show through.
        rendered.eraseColor(Color.TRANSPARENT);
        Drawable drawable = source.mutate();
        drawable.setBounds(0, 0, rendered.getWidth(), rendered.getHeight());
        drawable.draw(new Canvas(rendered));
        CachedThumbnail cachedEntry = this.cachedEntry;
        // Cached bytes are returned only for an exact pixel match with the cached bitmap.
        if (reuseIdenticalImage && cachedEntry != null && ((Bitmap) cachedEntry.key).sameAs(rendered)) {
            return (byte[]) cachedEntry.value;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            // Returns null when PNG encoding fails or the output is larger than 131072 bytes (128
            // KiB).
            if (!rendered.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                output.close();
                return null;
            } else if (output.size() > 131072) {
                output.close();
                return null;
            } else {
                encoded = output.toByteArray();
                output.close();
                // The cache is filled only from the first successful encode with reuse on; this
                // method never replaces it later.
                if (reuseIdenticalImage && cachedEntry == null) {
                    Bitmap cached = rendered.copy(Bitmap.Config.ARGB_8888, false);
                    if (cached != null) {
                        this.cachedEntry = new CachedThumbnail(cached, encoded);
                    }
                }
                return encoded;
            }
        } catch (Throwable encodeError) {
            try {
                throw encodeError;
            } finally {
                CoroutineUtilsKt.closeQuietly(output, encodeError);
            }
        }
    }
}
