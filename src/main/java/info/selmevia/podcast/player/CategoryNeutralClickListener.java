/*
 * Neutral-button handler of the category dialog that opens the add-category dialog. It hands that
 * dialog a CategoryLoadCallable, which reads this listener's fragment and channel fields to reload
 * the categories and show the dialog again.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class CategoryNeutralClickListener implements DialogInterface.OnClickListener {
    final SubscriptionFragment fragment;
    final Channel channel;
    CategoryNeutralClickListener(SubscriptionFragment fragment,
                                 Channel channel){
        this.fragment = fragment;
        this.channel = channel;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.showAddCategoryDialog(fragment.activity, new CategoryLoadCallable(this));
    }
}
