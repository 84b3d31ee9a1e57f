/*
 * Toggles between grouping subscriptions by category and showing them ungrouped. It flips the
 * stored preference, redraws the grid, swaps the mode icon and shows a toast naming the new mode.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.Toast;

final class DisplayModeClickListener implements View.OnClickListener {
    private SubscriptionFragment fragment;
    DisplayModeClickListener(SubscriptionFragment subscriptionFragment){
        this.fragment = subscriptionFragment;
    }

    @Override
    public final void onClick(View view) {
    	
        // Nothing happens before the adapter exists, that is, before the fragment's view has been
        // created.
        if (fragment.adapter != null){
        	// getInstance is called before the static setter, as at every other AppPrefs write in
        	// this code.
        	AppPrefs.getInstance(fragment.activity);
            AppPrefs.setSubscriptionByCategory(
                    !AppPrefs.subscriptionByCategory);
            fragment.adapter.notifyDataSetChanged();
            fragment.updateDisplayModeIcon();

            // The flag is read after the toggle, so the toast reports the mode just switched to.
            if (AppPrefs.subscriptionByCategory){
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_cat_yes), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(fragment.activity, fragment.activity.getString(R.string.group_cat_no), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
