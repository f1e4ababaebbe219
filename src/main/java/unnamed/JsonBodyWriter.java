/*
 * Adapts a JSONObject to the ad SDK's body-writer callback. write passes the stored object and the
 * writer to one of two static routines, chosen by kind.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONObject;

public final class JsonBodyWriter implements com.anythink.core.common.l.e.b.b.a {
   /**
    * 0 selects g; any other value selects f.
    */
   public final byte kind;
   public final JSONObject json;

   public JsonBodyWriter(JSONObject json, byte kind) {
      this.kind = kind;
      this.json = json;
   }

   @Override
   public final void write(com.anythink.core.common.l.e.b.b writer) throws IOException {
      switch(this.kind) {
      case 0:
         JSONObject json = this.json;
         com.anythink.core.common.l.e.a.b.g(json, writer);
         return;
      default:
         JSONObject content = this.json;
         com.anythink.core.common.l.e.a.b.f(content, writer);
         return;
      }
   }
}
