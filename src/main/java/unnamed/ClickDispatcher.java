/*
 * Routes a view click to one of three static dw handlers chosen by kind. Kind 0 calls h, kind 1
 * calls l, and any other value calls k; each gets the target and the clicked view.
 */
package unnamed;

import android.view.View;

import com.dalrilor.fusion.dw;

public final class ClickDispatcher implements View.OnClickListener {
    public final byte kind;
    public final dw target;

    public ClickDispatcher(dw target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                dw.h(this.target, view);
                return;
            case 1:
                dw.l(this.target, view);
                return;
            default:
                dw.k(this.target, view);
                return;
        }
    }
}
