/*
 * Runnable that opens a channel later, through the fragment reached via ChannelCardClickListener's
 * adapter. That path is read when run executes, not at construction, and a null channel makes run
 * do nothing.
 */
package info.selmevia.podcast.player;

final class DelayedChannelOpenRunnable implements Runnable {
    private Channel channel;
    private ChannelCardClickListener owner;

    DelayedChannelOpenRunnable(ChannelCardClickListener channelCardClickListener, Channel channel) {
        this.owner = channelCardClickListener;
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (this.channel != null) {
            this.owner.adapter.fragment.openChannel(this.channel);
        }
    }
}
