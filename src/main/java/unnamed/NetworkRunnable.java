/*
 * Runnable that either probes connectivity for a monitor or finishes a debounced network change,
 * chosen by mode.
 */
package unnamed;

import android.net.Network;

import bridge.Bridge;

public final class NetworkRunnable implements Runnable {
   public final byte mode;
   public final NetworkReconnector monitor;
   public final long generation;
   public final NetworkWatcher token;
   public final long sequence;

   public NetworkRunnable(NetworkReconnector monitor, long generation, NetworkWatcher token, long sequence, byte mode) {
      this.mode = mode;
      this.monitor = monitor;
      this.generation = generation;
      this.token = token;
      this.sequence = sequence;
   }

   @Override
   public final void run() {
      byte mode = this.mode;
      NetworkReconnector monitor = this.monitor;
      long generation = this.generation;
      NetworkWatcher token = this.token;
      long sequence = this.sequence;
      switch (mode) {
      case 0:
         monitor.probeConnectivity(generation, token, sequence);
         return;
      case 1: {
         Object lock = monitor.lock;
         Boolean canConnect;
         Network network;
         synchronized (lock) {
            // Only the latest debounce for the current generation and token goes on. Older ones,
            // or ones with no cached result, return.
            if (!(monitor.isCurrent(generation, token) && sequence == monitor.debounceGeneration)) {
               return;
            }
            canConnect = monitor.cachedState;
            if (canConnect == null) {
               return;
            }
            // Consumes the cached result and the future under the lock, so the same change is
            // handled only once.
            monitor.cachedState = null;
            monitor.debounceFuture = null;
            network = monitor.network;
         }

         // The lock is released before calling out. A true result resets the network in Bridge,
         // and a known network also invokes the clock.
         boolean resetNetwork = canConnect;
         try {
            if (resetNetwork) {
               Bridge.resetNetwork();
            }

            if (network != null) {
               monitor.clockSource.invoke();
            }
         } catch (Throwable error) {
            String message = error.getMessage();
            // Failures are reported only if the run is still current, with a fixed message when
            // the error has none.
            monitor.reportIfCurrent(generation, token, message == null ? "VPN \u72b6\u6001\u76d1\u63a7\u5931\u8d25" : message);
         }
         return;
      }
      default:
         monitor.probeConnectivity(generation, token, sequence);
         return;
      }
   }
}
