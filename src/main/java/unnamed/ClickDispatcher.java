/*
 * Routes a view click to one of three static ClickTarget handlers chosen by kind. Kind 0 calls clickFirst, kind 1
 * calls clickSecond, and any other value calls clickThird; each gets the target and the clicked view.
 */
package unnamed;

import android.view.View;

import com.dalrilor.fusion.ClickTarget;

public final class ClickDispatcher implements View.OnClickListener {
    public final byte kind;
    public final ClickTarget target;

    public ClickDispatcher(ClickTarget target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ClickTarget.clickFirst(this.target, view);
                return;
            case 1:
                ClickTarget.clickSecond(this.target, view);
                return;
            default:
                ClickTarget.clickThird(this.target, view);
                return;
        }
    }
}
