/*
 * Click target of an ad view: three click handlers, reached through ClickDispatcher's kinds 0-2.
 */
package com.dalrilor.fusion;

import android.view.View;

public final class ClickTarget {
    public final View.OnClickListener[] handlers;

    public ClickTarget(View.OnClickListener... handlers) {
        this.handlers = handlers;
    }

    public static void clickFirst(ClickTarget target, View view) {
        target.handlers[0].onClick(view);
    }

    public static void clickSecond(ClickTarget target, View view) {
        target.handlers[1].onClick(view);
    }

    public static void clickThird(ClickTarget target, View view) {
        target.handlers[2].onClick(view);
    }
}
