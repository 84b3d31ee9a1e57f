/*
 * Acts on the popup menu for one recommended channel. Subscribe posts the channel url as an
 * add_rss_request_from_recommendation data event, and info opens the detail screen with the
 * channel's stored JSON.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

final class RecommendMenuListener implements PopupMenu.OnMenuItemClickListener {
    private RecommendationFragment fragment;
    private Channel item;
    private Context context;

    RecommendMenuListener(RecommendationFragment recommendationFragment, Channel channel, Context context) {
        this.fragment = recommendationFragment;
        this.item = channel;
        this.context = context;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean handled = true;
        try {
            int itemId = menuItem.getItemId();
            if (itemId != R.id.action_subscribe) {
                if (itemId != R.id.action_info) {
                    // Unknown item ids return false, so the popup leaves the click unconsumed. An
                    // exception also returns false after it is printed.
                    handled = false;
                } else {
                    this.fragment.openDetail(this.context, this.item.json);
                }
            } else {
                AppUtils.postDataEvent("add_rss_request_from_recommendation", this.item.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handled = false;
        }
        return handled;
    }
}
