/*
 * RenderNode helpers for the blur: a new node, and its size set as bounds at the origin.
 */
package unnamed;

import android.graphics.RenderNode;

public final class RenderNodeCompat {
    private RenderNodeCompat() {
    }

    public static RenderNode create() {
        return new RenderNode("BlurViewNode");
    }

    public static void setSize(RenderNode node, int width, int height) {
        node.setPosition(0, 0, width, height);
    }
}
