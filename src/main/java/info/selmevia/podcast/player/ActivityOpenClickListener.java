/*
 * Click handler for the add button: it asks the hosting MainActivity to open its add-podcast
 * screen, and does nothing while the fragment is not attached to an activity.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class ActivityOpenClickListener implements View.OnClickListener {
    private SubscriptionFragment fragment;
    ActivityOpenClickListener(SubscriptionFragment subscriptionFragment){
        this.fragment = subscriptionFragment;
    }
    @Override
    public final void onClick(View view) {
        // Any exception, including a failed cast when the host is not MainActivity, is printed
        // rather than thrown.
        try{
            if (fragment.getActivity() != null){
                ((MainActivity) fragment.getActivity()).openAddPodcast();
            }
        }catch(Exception err){
            err.printStackTrace();
        }
    }
}
