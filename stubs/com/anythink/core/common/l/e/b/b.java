// Stand-in for the AnyThink ad SDK's request-body writer (not served by any registry here): writes
// UTF-8 text to an output stream; a is the callback that fills a body.
package com.anythink.core.common.l.e.b;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class b {
    private final OutputStream out;

    public b(OutputStream out) {
        this.out = out;
    }

    public void write(String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    public interface a {
        void write(b writer) throws IOException;
    }
}
