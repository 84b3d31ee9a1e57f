/*
 * Calls loadChannels(false) on the subscription fragment only while it is added to an activity.
 * Any exception is printed and swallowed, so the runnable never throws.
 */
package info.selmevia.podcast.player;

final class FragmentRefreshRunnable implements Runnable {
    private SubscriptionFragment fragment;

    FragmentRefreshRunnable(SubscriptionFragment subscriptionFragment) {
        this.fragment = subscriptionFragment;
    }

    @Override
    public final void run() {
        try {
            if (this.fragment.isAdded()) {
                this.fragment.loadChannels(false);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
