/*
 * Holds one object chosen by kind: the ANR or crash recorder told when a timestamp leaves the
 * pending list (TimestampCleanupTask), or, as kind 0, the UpdateChannelHandler serving the update
 * method channel (the call dispatch belongs to the update channel's owner).
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class RecorderHolder implements MethodChannel.MethodCallHandler {
    public final Object recorder;
    public final byte kind;

    public RecorderHolder(Object recorder, byte kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
