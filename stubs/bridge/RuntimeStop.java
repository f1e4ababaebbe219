// Stand-in for the VPN core's runtime handle (the native Go core is not served by any registry here):
// returned by Bridge.start for one running tunnel; stop() stops that runtime once.
package bridge;

public final class RuntimeStop {
    private final long runtimeId;

    RuntimeStop(long runtimeId) {
        this.runtimeId = runtimeId;
    }

    public void stop() throws Exception {
        Bridge.stopRuntime(runtimeId);
    }
}
