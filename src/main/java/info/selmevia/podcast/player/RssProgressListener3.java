package info.selmevia.podcast.player;

final class RssProgressListener3 implements RefreshProgressListener {
    private RssParseTask4 task;

    RssProgressListener3(RssParseTask4 rssParseTask4) {
        this.task = rssParseTask4;
    }

    @Override
    public final void onProgress(int i) {
        this.task.postProgress(i);
    }
}
