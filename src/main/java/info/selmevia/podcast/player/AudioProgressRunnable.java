package info.selmevia.podcast.player;

final class AudioProgressRunnable implements Runnable {
    private AudioPlayerActivity activity;

    AudioProgressRunnable(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Posts message 0 about once a second until the activity finishes or the thread is interrupted.
     * It blocks, so it needs its own thread.
     */
    public final void run() {
        while (!this.activity.isFinishing()) {
            try {
                this.activity.uiHandler.sendEmptyMessage(0);
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
