/*
 * Adapts three unrelated two-argument operations to Function2, chosen by kind. Kind 0 finds the
 * next delimiter in a text and returns its position with a length of 1. Kind 1 sends a tunnel
 * state and attempt id to Flutter through the host's method channel. Any other kind publishes a
 * service state through TunService.
 */
package unnamed;

import com.eldelio.client.TunService;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function2;

/**
 * Two-argument callback whose behaviour is selected by {@code kind}: a delimiter
 * search, forwarding a tunnel state to Flutter, or publishing a service state.
 */
public final class StateCallback implements Function2 {
   /**
    * 0 expects target to be a char[] of delimiters, 1 a FlutterChannelHost, and any other value a
    * TunService.
    */
   public final byte kind;
   public final Object target;

   public StateCallback(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      byte kind = this.kind;
      UnitValue unit = UnitValue.INSTANCE;
      Object value = this.target;
      switch(kind) {
      case 0:
         char[] delimiters = (char[])value;
         CharSequence text = (CharSequence)first;
         int startIndex = (Integer)second;
         // Each delimiter is one character long, so a match becomes (index, 1). For example, text
         // "a,b" with delimiters {','} from index 0 gives (1, 1); with no match, null is returned.
         int index = PackageUtils.indexOfAny(text, delimiters, startIndex);
         if (index >= 0) {
            Integer position = index;
            Integer length = 1;
            value = new CachedThumbnail(position, length);
         } else {
            value = null;
         }

         return value;
      case 1:
         FlutterChannelHost host = (FlutterChannelHost)value;
         String state = (String)first;
         String attemptId = (String)second;
         // The channel is read only after ensureChannel; if it is still null, the state is dropped
         // without an error.
         host.ensureChannel();

         try {
            MethodChannel channel = host.channel;
            if (channel != null) {
               // Flutter receives a map with the keys "state" and "attempt_id".
               CachedThumbnail[] entries = new CachedThumbnail[]{new CachedThumbnail("state", state), new CachedThumbnail("attempt_id", attemptId)};
               Map entriesMap = CollectionUtils.mapOf(entries);
               channel.invokeMethod("state", entriesMap);
            }
         } catch (Throwable e) {
            // Delivering the state to Flutter is best effort.
         }

         return unit;
      default:
         TunService service = (TunService)value;
         Long attempt = (Long)first;
         String error = (String)second;
         AtomicReference instance = TunService.instanceRef;
         boolean missing = true;
         // A null error is sent as an empty string with the missing flag true; a non-null error is
         // sent as is with the flag false.
         if (error == null) {
            value = "";
         } else {
            value = error;
            missing = false;
         }

         TunService.publishState(service, missing, (String)value, attempt, TunService.PUBLISH_LISTENERS | TunService.PUBLISH_NOTIFICATION);
         return unit;
      }
   }
}
