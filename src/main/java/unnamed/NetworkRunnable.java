/*
 * Runnable that either probes connectivity for a monitor or finishes a debounced network change,
 * chosen by mode.
 */
package unnamed;

import android.net.Network;

import bridge.Bridge;

public final class NetworkRunnable implements Runnable {
   public final byte mode;
   public final NetworkReconnector reconnector;
   public final long sessionId;
   public final NetworkWatcher watcher;
   public final long generation;

   public NetworkRunnable(NetworkReconnector reconnector, long sessionId, NetworkWatcher watcher, long generation, byte mode) {
      this.mode = mode;
      this.reconnector = reconnector;
      this.sessionId = sessionId;
      this.watcher = watcher;
      this.generation = generation;
   }

   @Override
   public final void run() {
      switch (mode) {
      case 0:
         reconnector.probeConnectivity(sessionId, watcher, generation);
         return;
      case 1: {
         Object lock = reconnector.lock;
         Boolean pendingReset;
         Network network;
         synchronized (lock) {
            // Only the latest debounce for the current session and watcher goes on. Older ones,
            // or ones with no cached result, return.
            if (!(reconnector.isCurrent(sessionId, watcher) && generation == reconnector.debounceGeneration)) {
               return;
            }
            pendingReset = reconnector.cachedState;
            if (pendingReset == null) {
               return;
            }
            // Consumes the cached result and the future under the lock, so the same change is
            // handled only once.
            reconnector.cachedState = null;
            reconnector.debounceFuture = null;
            network = reconnector.network;
         }

         // The lock is released before calling out. A true result resets the network in Bridge,
         // and a known network also runs a control sync at once.
         boolean resetNetwork = pendingReset;
         try {
            if (resetNetwork) {
               Bridge.resetNetwork();
            }

            if (network != null) {
               reconnector.clockSource.invoke();
            }
         } catch (Throwable error) {
            String message = error.getMessage();
            // Failures are reported only if the run is still current, with a fixed message when
            // the error has none.
            reconnector.reportIfCurrent(sessionId, watcher, message == null ? "VPN \u72b6\u6001\u76d1\u63a7\u5931\u8d25" : message);
         }
         return;
      }
      default:
         reconnector.probeConnectivity(sessionId, watcher, generation);
         return;
      }
   }
}
