// Stand-in for the Flutter engine's BinaryMessenger (the Flutter engine is not served by any registry here):
// it keeps the method-call handler registered for each channel name, so the host (tests, the start command)
// can call a channel method as the Dart side would, and it records what the platform side sends to Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Registers (or with null, removes) the handler that serves calls arriving on the named channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Delivers a call made by the platform side to the Dart side of the named channel. */
    void send(String channel, String method, Object arguments, MethodChannel.Result callback);
}
