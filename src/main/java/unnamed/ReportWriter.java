/*
 * Implements a writer callback whose write passes the delegate and the given writer to one of
 * three static routines on the delegate's class, chosen by kind: 0 picks l, 1 picks h, and any
 * other value picks i. An IOException from the chosen routine propagates unchanged.
 */
package unnamed;

import java.io.IOException;

public final class ReportWriter implements com.anythink.core.common.l.e.b.b.a {
    public final byte kind;
    public final com.anythink.core.common.l.e.a.a delegate;

    public ReportWriter(com.anythink.core.common.l.e.a.a delegate, byte kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void write(com.anythink.core.common.l.e.b.b writer) throws IOException {
        switch (this.kind) {
            case 0: {
                com.anythink.core.common.l.e.a.a.l(this.delegate, writer);
                break;
            }
            case 1: {
                com.anythink.core.common.l.e.a.a.h(this.delegate, writer);
                break;
            }
            default: {
                com.anythink.core.common.l.e.a.a.i(this.delegate, writer);
                break;
            }
        }
    }
}
