package info.selmevia.podcast.player;

final class AddFeedProgressListener implements RefreshProgressListener {
    private AddFeedTask task;

    AddFeedProgressListener(AddFeedTask task) {
        this.task = task;
    }

    @Override
    public final void onProgress(int progress) {
        this.task.postProgress(progress);
    }
}
