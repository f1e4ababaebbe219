// Stand-in for an AnyThink ad SDK internal (not served by any registry here): a target whose two
// static entry points run its two stored actions.
package com.anythink.core.common.l;

public class k {
    private final Runnable actionE;
    private final Runnable actionD;

    public k(Runnable actionE, Runnable actionD) {
        this.actionE = actionE;
        this.actionD = actionD;
    }

    public static void E(k target) {
        target.actionE.run();
    }

    public static void D(k target) {
        target.actionD.run();
    }
}
