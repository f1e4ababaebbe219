// Stand-in for an AnyThink ad SDK body encoder (not served by any registry here): g writes a JSON
// object as JSON text, f as a URL-encoded form.
package com.anythink.core.common.l.e.a;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class b {

    public static void g(JSONObject json, com.anythink.core.common.l.e.b.b writer) throws IOException {
        writer.write(json.toString());
    }

    public static void f(JSONObject json, com.anythink.core.common.l.e.b.b writer) throws IOException {
        StringBuilder form = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(json.optString(key), "UTF-8"));
        }
        writer.write(form.toString());
    }
}
