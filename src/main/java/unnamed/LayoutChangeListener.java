/*
 * Tracks a view's width for an OverlayPanel. On each layout change, while the panel is neither
 * disposed nor in state closed, it works out the width and refreshes the panel when the width
 * changed. The refresh happens at once, or after 150 ms when shouldDefer is true.
 */
package unnamed;

import android.view.View;
import kotlin.jvm.internal.Intrinsics;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final OverlayPanel owner;

    public LayoutChangeListener(OverlayPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width;
        OverlayPanel owner = this.owner;
        if (!owner.disposed && !Intrinsics.areEqual(owner.state, "closed")) {
            // A view whose bottom is not below its top counts as width 0. For example, left 10,
            // right 310, top 0 and bottom 50 give 300.
            if (bottom > top) {
                width = right - left;
            } else {
                width = 0;
            }
            if (owner.layoutWidth != width) {
                owner.layoutWidth = width;
                if (owner.shouldDefer()) {
                    owner.refreshDelayed(150L);
                } else {
                    owner.refresh();
                }
            }
        }
    }
}
