// Stand-in for the Flutter engine's Dart-side messenger (not served by any registry here): holds the handler
// of each channel, lets the host call a channel method as Dart would (call), and keeps the calls the platform
// side sent to Dart (sent) in order, so the start command and tests can read them.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalMessenger implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    public final List<String> sent = new ArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void send(String channel, String method, Object arguments, MethodChannel.Result callback) {
        sent.add(channel + " " + method + " " + arguments);
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Calls a method of the named channel as the Dart side would; false when no handler is registered. */
    public boolean call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }
}
