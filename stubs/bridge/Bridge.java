// Stand-in for the VPN core's Go-mobile entry points (the native Go core is not served by any registry here):
// it keeps its own state (the running runtime, its config, the network resets and control syncs it served)
// so the tunnel service runs; it opens no sockets.
package bridge;

public final class Bridge {
    private static long nextRuntimeId;
    private static long runningId;
    private static String config;
    private static int controlSyncs;
    private static int networkResets;

    private Bridge() {
    }

    /** Starts the core with the tunnel's file descriptor and its JSON config; fails when one already runs. */
    public static synchronized RuntimeStop start(int tunFd, String configJson) throws Exception {
        if (runningId != 0L) {
            throw new Exception("runtime already running");
        }
        if (configJson == null || configJson.isEmpty()) {
            throw new Exception("empty config");
        }
        runningId = ++nextRuntimeId;
        config = configJson;
        return new RuntimeStop(runningId);
    }

    static synchronized void stopRuntime(long runtimeId) throws Exception {
        if (runningId != runtimeId) {
            throw new Exception("runtime not running");
        }
        runningId = 0L;
        config = null;
    }

    public static synchronized void stop() throws Exception {
        if (runningId == 0L) {
            throw new Exception("runtime not running");
        }
        stopRuntime(runningId);
    }

    public static synchronized boolean isRunning() {
        return runningId != 0L;
    }

    /** Syncs the control plane of the running core. */
    public static synchronized void syncControl() throws Exception {
        if (runningId == 0L) {
            throw new Exception("runtime not running");
        }
        controlSyncs++;
    }

    public static synchronized boolean canConnect() {
        return runningId != 0L && config != null;
    }

    /** Drops the core's connections after the device network changed. */
    public static synchronized void resetNetwork() throws Exception {
        if (runningId == 0L) {
            throw new Exception("runtime not running");
        }
        networkResets++;
    }

    public static synchronized int controlSyncCount() {
        return controlSyncs;
    }

    public static synchronized int networkResetCount() {
        return networkResets;
    }
}
