// Stand-in for an AnyThink ad SDK report (not served by any registry here): three body parts, each
// written by one of the static routines l, h and i.
package com.anythink.core.common.l.e.a;

import com.anythink.core.common.l.e.b.b;

import java.io.IOException;

public class a {
    private final String first;
    private final String second;
    private final String third;

    public a(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static void l(a report, b writer) throws IOException {
        writer.write(report.first);
    }

    public static void h(a report, b writer) throws IOException {
        writer.write(report.second);
    }

    public static void i(a report, b writer) throws IOException {
        writer.write(report.third);
    }
}
