// Stand-in for Google Play Services GCM Task (play-services-gcm is not on Maven Central):
// the common part of a scheduled task, only what the app's scheduling uses.
package com.google.android.gms.gcm;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    /**
     * These are package-private fields only, while Play Services' Task exposes such values through
     * getters such as getTag.
     */
    final String tag;
    final Class<? extends GcmTaskService> service;
    final int requiredNetwork;
    final boolean requiresCharging;
    final boolean updateCurrent;

    Task(String tag, Class<? extends GcmTaskService> service, int requiredNetwork, boolean requiresCharging, boolean updateCurrent) {
        this.tag = tag;
        this.service = service;
        this.requiredNetwork = requiredNetwork;
        this.requiresCharging = requiresCharging;
        this.updateCurrent = updateCurrent;
    }
}
