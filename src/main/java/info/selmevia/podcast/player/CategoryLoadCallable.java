/*
 * Runs after a category is added from the category dialog. It reloads the categories through a
 * fresh database handle and closes that handle, then reopens the category dialog for the same
 * channel so the new category is listed.
 */
package info.selmevia.podcast.player;

import java.util.concurrent.Callable;

final class CategoryLoadCallable implements Callable {
    private CategoryNeutralClickListener holder;
    CategoryLoadCallable(CategoryNeutralClickListener holder) {
        this.holder = holder;
    }

    @Override
    public Object call() {
        SubscriptionFragment fragment = holder.fragment;
        Channel channel = holder.channel;
        PodcastDatabase dbHandler = new PodcastDatabase(fragment.activity);
        fragment.loadCategories(dbHandler);
        dbHandler.close();
        fragment.showCategoryDialog(channel);
        return null;
    }
}
