// Stand-in for Google Play Services GCM TaskParams (play-services-gcm is not on Maven Central):
// what GcmTaskService.onRunTask gets for one run.
package com.google.android.gms.gcm;

/**
 * No getExtras, unlike Play Services' TaskParams.
 */
public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
