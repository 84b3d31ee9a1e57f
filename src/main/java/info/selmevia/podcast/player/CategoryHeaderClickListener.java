/*
 * Opens the title edit dialog for a category when its grid header is clicked. The category id
 * comes from the tag of the header's tvHeader view and is looked up in PodcastDatabase. The row
 * that is found is handed to AppUtils.showEditCategoryDialog together with an EditTitleCallable.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * Header clicks act only in category mode, where they open the edit dialog for that category.
 */
final class CategoryHeaderClickListener implements
        StickyGridHeadersGridView.OnHeaderClickListener {
            final SubscriptionFragment subscriptionFragment;
            CategoryHeaderClickListener(SubscriptionFragment subscriptionFragment){
                this.subscriptionFragment = subscriptionFragment;
            }

            @Override
            public final void onHeaderClick(AdapterView<?> parent, View headerView, long id) {
                if (AppPrefs.subscriptionByCategory) {
                    TextView tv = (TextView) headerView.findViewById(R.id.tvHeader);
                    // Headers without a title view or without a tag are ignored.
                    if (tv == null || tv.getTag() == null){

                        return;
                    }
                    // The header tag must hold a numeric category id; otherwise parseInt throws.
                    String cat = tv.getTag().toString();
                    int catId = Integer.parseInt(cat);

                    Category objCat = null;
                    PodcastDatabase db;
                    // The database is opened only for this single lookup and is closed before the
                    // dialog appears.
                    db = new PodcastDatabase(subscriptionFragment.activity);
                    objCat = db.getCustomCat(catId);
                    db.close();
                    // Edit Custom Title
                    if (objCat != null) {
                        AppUtils.showEditCategoryDialog(subscriptionFragment.activity, subscriptionFragment.activity.getString(R.string.edit_title), objCat, new EditTitleCallable(this));
                    }
                }
            }
        }
