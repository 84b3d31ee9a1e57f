// Stand-in for Google Play Services GCM PeriodicTask and its Builder (play-services-gcm is not on
// Maven Central): a task run by GcmNetworkManager every period seconds.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    final long period;

    PeriodicTask(Builder b) {
        super(b.tag, b.service, b.requiredNetwork, b.requiresCharging, b.updateCurrent);
        period = b.period;
    }

    public static class Builder {
        String tag;
        Class<? extends GcmTaskService> service;
        int requiredNetwork = NETWORK_STATE_CONNECTED;
        boolean requiresCharging;
        boolean updateCurrent;
        long period;

        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setService(Class<? extends GcmTaskService> service) { this.service = service; return this; }
        public Builder setPeriod(long seconds) { this.period = seconds; return this; }
        // The window inside a period; alarms here are inexact anyway, so it is not kept.
        public Builder setFlex(long seconds) { return this; }
        public Builder setUpdateCurrent(boolean updateCurrent) { this.updateCurrent = updateCurrent; return this; }
        // Alarms do not outlive a reboot; the app schedules again whenever its service starts.
        public Builder setPersisted(boolean persisted) { return this; }
        public Builder setRequiredNetwork(int state) { this.requiredNetwork = state; return this; }
        public Builder setRequiresCharging(boolean requiresCharging) { this.requiresCharging = requiresCharging; return this; }
        /**
         * No checks are made here, while Play Services' build() throws IllegalArgumentException
         * when the tag, service or period is missing.
         */
        public PeriodicTask build() { return new PeriodicTask(this); }
    }
}
