/*
 * Holds one object chosen by kind: the ANR or crash recorder told when a timestamp leaves the
 * pending list (TimestampCleanupTask), or, as kind 0, the UpdateChannelHandler serving the update
 * method channel: each call runs on a worker thread and is answered once on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class RecorderHolder implements MethodChannel.MethodCallHandler {
    public final Object recorder;
    public final byte kind;

    public RecorderHolder(Object recorder, byte kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        UpdateAction action;
        // Any kind other than 0 sends "" into the switch, so the call is answered with
        // notImplemented. Kind 0 maps the method name to an UpdateAction. For "download", only an
        // argument reset equal to Boolean.TRUE picks DOWNLOAD_RESET; a missing or non-Boolean
        // reset picks DOWNLOAD.
        switch (kind == 0 ? call.method : "") {
            case "status": action = UpdateAction.STATUS; break;
            case "download": action = Boolean.TRUE.equals(call.argument("reset")) ? UpdateAction.DOWNLOAD_RESET : UpdateAction.DOWNLOAD; break;
            case "cancel": action = UpdateAction.CANCEL; break;
            case "install": action = UpdateAction.INSTALL; break;
            case "launch": action = UpdateAction.LAUNCH; break;
            default: result.notImplemented(); return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        ResultCallback callback = new ResultCallback() {
            // answered is only touched inside runnables posted to the main looper, so those runs
            // never overlap. The first onResult or fail to run answers the call, and any later one
            // is dropped, because a MethodChannel result is answered once.
            private boolean answered;

            public void onResult(Object value) {
                main.post(() -> { if (!answered) { answered = true; result.success(value); } });
            }

            public void fail(String code) {
                main.post(() -> { if (!answered) { answered = true; result.error(code, null, null); } });
            }
        };
        // Arguments that are not a Map, null included, reach UpdateRequest.of as null.
        UpdateRequest request = UpdateRequest.of(call.arguments instanceof Map ? (Map) call.arguments : null);
        // REQUEST_IDS is static, so ids are shared across every handler instance and begin at 1.
        long requestId = REQUEST_IDS.incrementAndGet();
        // handleRequest blocks a new thread rather than the main thread. An UpdateException fails
        // the call with its key, and any other Throwable fails it with "internal".
        new Thread(() -> {
            try {
                ((UpdateChannelHandler) recorder).handleRequest(action, request, requestId, callback);
            } catch (UpdateException e) {
                callback.fail(e.key);
            } catch (Throwable e) {
                callback.fail("internal");
            }
        }, "updater").start();
    }

    private static final AtomicLong REQUEST_IDS = new AtomicLong();
}
