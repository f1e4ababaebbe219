/*
 * Describes one monitoring record, built through a Builder obtained from business or probe. The
 * event type, the two time values and the probe flag are fixed at creation. Placement, format,
 * show, network and extras are optional and stay null unless set. An event's fields are final and
 * it has no setters, but it keeps the same extras map reference the builder was given.
 */
package com.obnolin.utils.monitor;

import java.util.Map;

public final class MonitorEvent {
   private final String eventType;
   private final long timeMs;
   private final long uptimeMs;
   private final String placementId;
   private final String format;
   private final String showId;
   private final String networkFirmId;
   private final boolean probe;
   private final boolean probeTimeout;
   private final Map<String, Object> extras;

   private MonitorEvent(MonitorEvent.Builder b) {
      this.eventType = b.eventType;
      this.timeMs = b.timeMs;
      this.uptimeMs = b.uptimeMs;
      this.placementId = b.placementId;
      this.format = b.format;
      this.showId = b.showId;
      this.networkFirmId = b.networkFirmId;
      this.extras = b.extras;
      this.probe = b.probe;
      this.probeTimeout = b.probeTimeout;
   }

   /**
    * probeTimeout stays false for business events unless setProbeTimeout is called on the builder.
    */
   public static MonitorEvent.Builder business(String eventType, long timeMs, long uptimeMs) {
      return new MonitorEvent.Builder(eventType, timeMs, uptimeMs, false);
   }

   /**
    * The latencyMs argument fills the uptimeMs slot, so for probe events getUptimeMs returns the
    * measured latency, e.g. 250 for a probe that waited 250 ms.
    */
   public static MonitorEvent.Builder probe(String warningType, long timeMs, long latencyMs, boolean timeout) {
      return new MonitorEvent.Builder(warningType, timeMs, latencyMs, true).setProbeTimeout(timeout);
   }

   public String getEventType() {
      return this.eventType;
   }

   public Map<String, Object> getExtras() {
      return this.extras;
   }

   public String getFormat() {
      return this.format;
   }

   public String getNetworkFirmId() {
      return this.networkFirmId;
   }

   public String getPlacementId() {
      return this.placementId;
   }

   public String getShowId() {
      return this.showId;
   }

   public long getTimeMs() {
      return this.timeMs;
   }

   public long getUptimeMs() {
      return this.uptimeMs;
   }

   /**
    * True only for events made through probe.
    */
   public boolean isProbe() {
      return this.probe;
   }

   public boolean isProbeTimeout() {
      return this.probeTimeout;
   }

   public static final class Builder {
      private final String eventType;
      private final long timeMs;
      private final long uptimeMs;
      private final boolean probe;
      private boolean probeTimeout;
      private String placementId;
      private String format;
      private String showId;
      private String networkFirmId;
      private Map<String, Object> extras;

      /**
       * Private, so builders come only from business or probe, which fix the type, times and probe
       * flag.
       */
      private Builder(String eventType, long timeMs, long uptimeMs, boolean probe) {
         this.eventType = eventType;
         this.timeMs = timeMs;
         this.uptimeMs = uptimeMs;
         this.probe = probe;
      }

      /**
       * Can be called more than once; each event takes the builder's current values, and all such
       * events share the same extras map.
       */
      public MonitorEvent build() {
         return new MonitorEvent(this);
      }

      /**
       * The map is stored as given, not copied, so later changes to it show through getExtras of
       * events already built.
       */
      public MonitorEvent.Builder setExtras(Map<String, Object> extras) {
         this.extras = extras;
         return this;
      }

      public MonitorEvent.Builder setFormat(String format) {
         this.format = format;
         return this;
      }

      public MonitorEvent.Builder setNetworkFirmId(String networkFirmId) {
         this.networkFirmId = networkFirmId;
         return this;
      }

      public MonitorEvent.Builder setPlacementId(String placementId) {
         this.placementId = placementId;
         return this;
      }

      /**
       * probe sets this from its timeout argument; calling it again replaces that value.
       */
      public MonitorEvent.Builder setProbeTimeout(boolean probeTimeout) {
         this.probeTimeout = probeTimeout;
         return this;
      }

      public MonitorEvent.Builder setShowId(String showId) {
         this.showId = showId;
         return this;
      }
   }
}
