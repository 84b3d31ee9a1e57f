/*
 * Reloads the recommendation grid on a swipe-to-refresh gesture by calling refreshRecommendations
 * directly in the listener callback.
 */
package info.selmevia.podcast.player;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private RecommendationFragment fragment;

    RefreshListener(RecommendationFragment recommendationFragment) {
        this.fragment = recommendationFragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment.refreshRecommendations();
    }
}
