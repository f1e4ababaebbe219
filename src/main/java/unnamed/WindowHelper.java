/*
 * Static one-call helpers for window insets and system bar appearance.
 */
package unnamed;

import android.graphics.Insets;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public abstract class WindowHelper {
    public static WindowInsets.Builder applyInsets(WindowInsets.Builder builder, int n) {
        // Sets the insets of every type in mask n to zero and returns the same builder.
        return builder.setInsets(n, Insets.NONE);
    }

    public static void enableEdgeToEdge(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
        // Mask 8 limits the change to that one bit. Value 8 sets it, and value 0 below clears it,
        // leaving other appearance bits as they are.
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
