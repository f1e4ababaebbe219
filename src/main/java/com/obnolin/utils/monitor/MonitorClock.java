/*
 * Groups the platform uptime, wall time, CPU time and processor-count readings in one object that
 * MainThreadProbe takes as its clock.
 */
package com.obnolin.utils.monitor;

import android.os.SystemClock;

public final class MonitorClock {
   public int availableProcessors() {
      int n = Runtime.getRuntime().availableProcessors();
      // The result is at least 1 even if the runtime reports 0 or less.
      return n > 0 ? n : 1;
   }

   public long processCpuTimeMillis() {
      return android.os.Process.getElapsedCpuTime();
   }

   public long uptimeMillis() {
      return SystemClock.uptimeMillis();
   }

   public long wallTimeMillis() {
      return System.currentTimeMillis();
   }
}
