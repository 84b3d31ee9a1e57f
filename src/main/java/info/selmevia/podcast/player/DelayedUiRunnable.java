/*
 * Waits a fixed delay, then posts a task to the activity's UI thread if the activity still exists
 * and is not finishing. Because it sleeps, it must run off the UI thread.
 */
package info.selmevia.podcast.player;

import android.app.Activity;

final class DelayedUiRunnable implements Runnable
{
    private int delayMillis;
    private Activity activity;
    private Runnable task;

    DelayedUiRunnable(int delayMillis, Activity activity, Runnable task) {
        this.delayMillis = delayMillis;
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(this.delayMillis);
        } catch (InterruptedException e) {
            // An interruption ends the wait early and is only logged, so the task is still posted.
            e.printStackTrace();
        }

        if (activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(task);
        }
    }
}
