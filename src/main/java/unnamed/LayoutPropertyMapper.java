/*
 * Static one-call wrappers around Android framework APIs. The mapping methods register
 * LinearLayout-style attributes with a view-inspector PropertyMapper and return the int property
 * IDs the caller later uses to read the values. The other methods build ImageReaders with fixed
 * formats, image counts and usage flags, set SurfaceControl visibility inside a transaction, and
 * turn off status-bar contrast enforcement on a window. The methods share no state.
 */
package unnamed;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.Window;
import android.view.inspector.PropertyMapper;

import java.util.function.IntFunction;

public abstract class LayoutPropertyMapper {
    public static int mapWeightSum(PropertyMapper propertyMapper) {
        return propertyMapper.mapFloat("weightSum", android.R.attr.weightSum);
    }

    public static int mapBaselineAligned(PropertyMapper propertyMapper) {
        return propertyMapper.mapBoolean("baselineAligned", android.R.attr.baselineAligned);
    }

    /**
     * The divider attribute is registered as an object property under the caller-supplied resource
     * ID.
     */
    public static int mapDivider(PropertyMapper propertyMapper, int resId) {
        return propertyMapper.mapObject("divider", resId);
    }

    /**
     * Registered as a flag property, so several bits can be set at once; enumMapping turns the int
     * value into flag names.
     */
    public static int mapShowDividers(PropertyMapper propertyMapper, int resId, IntFunction enumMapping) {
        return propertyMapper.mapIntFlag("showDividers", resId, enumMapping);
    }

    /**
     * Registered as an enum property, so the int holds exactly one value, and enumMapping names
     * it.
     */
    public static int mapOrientation(PropertyMapper propertyMapper, IntFunction enumMapping) {
        return propertyMapper.mapIntEnum("orientation", android.R.attr.orientation, enumMapping);
    }

    /**
     * RGBA_8888 reader holding at most 3 images at once; the last argument is the hardware-buffer
     * usage bit set.
     */
    public static ImageReader createImageReaderRgba(int w, int h) {
        return ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 3, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE | HardwareBuffer.USAGE_GPU_COLOR_OUTPUT);
    }

    public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, false);
    }

    /**
     * The contrast scrim the system would draw behind the status bar is turned off for this
     * window.
     */
    public static void disableStatusBarContrast(Window window) {
        window.setStatusBarContrastEnforced(false);
    }

    public static int mapBaselineAlignedChildIndex(PropertyMapper propertyMapper) {
        return propertyMapper.mapInt("baselineAlignedChildIndex", android.R.attr.baselineAlignedChildIndex);
    }

    public static int mapDividerPadding(PropertyMapper propertyMapper, int resId) {
        return propertyMapper.mapInt("dividerPadding", resId);
    }

    public static ImageReader createImageReaderYuv(int w, int h) {
        return ImageReader.newInstance(w, h, ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    /**
     * The change takes effect only when the caller applies the transaction.
     */
    public static void showSurface(SurfaceControl.Transaction transaction, SurfaceControl surfaceControl) {
        transaction.setVisibility(surfaceControl, true);
    }

    public static int mapGravity(PropertyMapper propertyMapper) {
        return propertyMapper.mapGravity("gravity", android.R.attr.gravity);
    }

    public static int mapMeasureWithLargestChild(PropertyMapper propertyMapper, int resId) {
        return propertyMapper.mapBoolean("measureWithLargestChild", resId);
    }

    public static ImageReader createImageReaderHighRes(int w, int h) {
        return ImageReader.newInstance(w, h, ImageFormat.PRIVATE, 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }
}
