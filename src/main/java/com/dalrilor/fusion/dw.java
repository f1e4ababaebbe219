/*
 * Click target of an ad view: three click handlers, reached through ClickDispatcher's kinds 0-2.
 */
package com.dalrilor.fusion;

import android.view.View;

public final class dw {
    public final View.OnClickListener[] handlers;

    public dw(View.OnClickListener... handlers) {
        this.handlers = handlers;
    }

    public static void h(dw target, View view) {
        target.handlers[0].onClick(view);
    }

    public static void l(dw target, View view) {
        target.handlers[1].onClick(view);
    }

    public static void k(dw target, View view) {
        target.handlers[2].onClick(view);
    }
}
