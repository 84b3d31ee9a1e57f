/*
 * Shows or hides the fragment's floating add button as the channel grid scrolls, hiding it only
 * while the end of a longer list is in view.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AbsListView;

final class ChannelScrollListener implements AbsListView.OnScrollListener {
    private SubscriptionFragment fragment;
    ChannelScrollListener(SubscriptionFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        // last is one past the last visible index. With first 10, 6 visible and 16 in total, it
        // equals 16, so the button is hidden. With five items or fewer, the button stays visible
        // at any position.
        int last = firstVisibleItem + visibleItemCount;
        if (totalItemCount <= 5){
            if (fragment.fab != null) {
                fragment.fab.setVisibility(View.VISIBLE);
            }
        }else{
            if (last == totalItemCount){
                if (fragment.fab != null) {
                    fragment.fab.setVisibility(View.GONE);
                }

            }else{
                if (fragment.fab != null) {
                    fragment.fab.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
