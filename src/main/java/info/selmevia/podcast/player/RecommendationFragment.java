/*
 * Shows recommended podcast channels in a sticky-header grid, filtered by the user's interest
 * categories and language. The categories come from AppPrefs.interestCatIdList into the
 * interestCategories table, which parseRecommendations consults. refreshRecommendations loads the
 * recommendation JSON for the current language, then shuffles, parses, sorts, caps and filters it
 * into items before notifying the grid adapter. The first refresh is scheduled from onCreateView.
 * Later refreshes come from swipe-to-refresh, or from the interest_cat_updated event that
 * saveInterestCategories posts, which the fragment receives only between onStart and onStop.
 * onCreateView must run first, because it sets the context and the category table that the other
 * methods use.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class RecommendationFragment extends Fragment {
    private View rootView;
    /**
     * Set from getActivity in onCreateView and null before that, which is why
     * showInterestCategoryDialog checks it.
     */
    Context context;
    /**
     * The grid's data. refreshRecommendations replaces this list with a new one on each refresh
     * rather than editing it.
     */
    List<Channel> items = new ArrayList();
    private StickyGridHeadersGridView gridView;
    private RecommendGridAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    private ImageView showOnStartupButton;
    private ImageView interestCatButton;
    /**
     * Maps a category id to its selected flag. loadInterestCategories fills ids 1 to 15, plus any
     * numeric id stored in preferences.
     */
    Hashtable<Integer, Boolean> interestCategories;
    /**
     * When true, refreshRecommendations drops channels whose primary category does not fit the
     * current language.
     */
    private boolean filterByLanguage = true;

    final void showHideOnStartupDialog() {
        String title = this.context.getString(R.string.recommendation);
        String message = this.context.getString(R.string.hide_page_on_startup);
        String yesText = this.context.getString(R.string.yes);
        String noText = this.context.getString(R.string.no);
        HideStartupYesListener yesListener = new HideStartupYesListener(this);
        HideStartupNoListener noListener = new HideStartupNoListener(this);
        AppUtils.showConfirmDialog(this.context, title, message, yesText, noText, yesListener, noListener);
    }

    final void showInterestCategoryDialog() {
        if (this.context != null) {
            // The dialog view receives this same table object, not a copy.
            CategorySelectView categoryView = new CategorySelectView(this.context, this.interestCategories);
            String title = this.context.getString(R.string.interested_category);
            String okText = this.context.getString(R.string.ok);
            String hideButtonText = this.context.getString(R.string.not_show_explore_tab_button);
            InterestCategoryOkListener okListener = new InterestCategoryOkListener(this);
            HideExploreButtonListener hideExploreListener = new HideExploreButtonListener(this);
            InterestCategoryItemListener itemListener = new InterestCategoryItemListener(this);
            AppUtils.showCategoryDialog(this.context, title, okText, hideButtonText, okListener, hideExploreListener, itemListener, categoryView);
        }
    }

    public static RecommendationFragment newInstance() {
        RecommendationFragment recommendationFragment = new RecommendationFragment();
        recommendationFragment.setArguments(new Bundle());
        return recommendationFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void loadInterestCategories() {
        this.interestCategories = new Hashtable();
        // Starts with ids 1 through 15 all unselected, so a category that is missing from
        // preferences reads as false rather than being absent.
        int i = 1;
        while (i != 16) {
            this.interestCategories.put(Integer.valueOf(i), Boolean.valueOf(false));
            i++;
        }
        if (AppPrefs.interestCatIdList != "") {
            // Example: a stored list of 3,7, splits into 3 and 7, because split drops the trailing
            // empty piece, and those two are marked true. A numeric id such as 20 is added as a
            // new true key, and a non-numeric piece is skipped.
            String[] split = AppPrefs.interestCatIdList.split(",");
            for (i = 0; i != split.length; i++) {
                if (AppUtils.isNumeric(split[i])) {
                    this.interestCategories.put(Integer.valueOf(Integer.parseInt(split[i])), Boolean.valueOf(true));
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.context = getActivity();
        // Categories are loaded before the adapter is built and before the first refresh, because
        // parseRecommendations reads them.
        loadInterestCategories();
        this.rootView = layoutInflater.inflate(R.layout.fragment_recommendation, viewGroup, false);
        this.refreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipeRefreshLayout);
        this.gridView = (StickyGridHeadersGridView) this.rootView.findViewById(R.id.gridview);
        this.adapter = new RecommendGridAdapter(this, this.context, R.layout.recommend_header_row, R.layout.recommend_list_row);
        this.gridView.setAdapter(this.adapter);
        this.rootView.findViewById(R.id.tvRefreshingStatus);
        this.showOnStartupButton = (ImageView) this.rootView.findViewById(R.id.ivShowOnStartup);
        this.interestCatButton = (ImageView) this.rootView.findViewById(R.id.ivInterestCat);
        this.refreshLayout.setOnRefreshListener(new RefreshListener(this));
        this.showOnStartupButton.setOnClickListener(new ActionClickListener(this));
        this.interestCatButton.setOnClickListener(new SecondActionClickListener(this));
        int padding = (int) getResources().getDimension(R.dimen.grid_padding);
        // Top and bottom padding are 1.2 times the side padding, truncated to an int. For example,
        // a 10-pixel dimension gives 10 on the left and right and 12 on the top and bottom.
        this.gridView.setPadding(padding, (int) (((double) padding) * 1.2d), padding, (int) (((double) padding) * 1.2d));
        if (AppUtils.isPortrait(this.context)) {
            this.gridView.setNumColumns(AppUtils.getPortraitColumnCount(this.context));
        } else {
            this.gridView.setNumColumns(AppUtils.getLandscapeColumnCount(this.context));
        }
        // The first load is delayed by MainActivity.bottomPlayerHeight instead of running during view
        // creation.
        AppUtils.runDelayed(getActivity(), MainActivity.bottomPlayerHeight, new DelayedRefreshRunnable(this));
        return this.rootView;
    }

    final void showItemMenu(Context context, Channel channel, View view) {
        if (view != null && channel != null) {
            PopupMenu popupMenu = new PopupMenu(this.context, view);
            popupMenu.getMenuInflater().inflate(R.menu.recommend_item_menu, popupMenu.getMenu());
            // Subscribe is disabled when a feed with this channel's url already exists in the
            // subscriptions.
            popupMenu.getMenu().findItem(R.id.action_subscribe).setEnabled(!SubscriptionFragment.feedExists(this.context, channel.url));
            // The listener gets the caller's context, which it later passes to openDetail.
            popupMenu.setOnMenuItemClickListener(new RecommendMenuListener(this, channel, context));
            popupMenu.show();
        }
    }

    public final void openDetail(Context context, String feedJson) {
        // Online goes to NewDetailActivity and offline goes to DetailActivity. Both receive the
        // same feedJson extra.
        boolean online = AppUtils.isNetworkAvailable(context);
        Intent intent = new Intent();
        if (online) {
            intent.setClass(context, NewDetailActivity.class);
        } else {
            intent.setClass(context, DetailActivity.class);
        }
        intent.putExtra("feedJson", feedJson);
        startActivity(intent);
    }

    final void refreshRecommendations() {
        String languageCode = AppPrefs.getLanguageCode(this.context);
        String json = AppUtils.loadRecommendationJson(this.context, languageCode);
        ArrayList jsonObjects = new ArrayList();
        // An empty result leaves the list empty, so the grid shows nothing. Each element of a JSON
        // array must be an object, or the cast throws ClassCastException.
        if (!json.equals("")) {
            JsonElement root = new JsonParser().parse(json);
            if (root.isJsonArray()) {
                JsonArray array = root.getAsJsonArray();
                for (int i = 0; i != array.size(); i++) {
                    jsonObjects.add((JsonObject) array.get(i));
                }
            }
        }
        long nanoTime = System.nanoTime();
        // Seeding with the current time gives a new order on each refresh. Collections.sort is
        // stable, so channels the comparator treats as equal keep this random order, and the
        // per-category cap below may keep different channels each time.
        Collections.shuffle(jsonObjects, new Random(nanoTime));
        this.items = parseRecommendations(jsonObjects);
        Collections.sort(this.items, new ItemSortComparator(this));
        // Keep at most three channels per category
        List keptItems = new ArrayList();
        int sameCategoryCount = 0;
        // Worked example for categories A A A A B: indexes 0, 1, 2 and 4 are kept; index 3 is the
        // fourth A and is dropped. A run of any length keeps its first three items.
        for (int i = 0; i != this.items.size(); i++) {
            // Only neighbouring items are compared, so the cap relies on the comparator placing
            // channels of one category next to each other.
            if (i > 0 && AppUtils.getPrimaryCategory(this.items.get(i)) == AppUtils.getPrimaryCategory(this.items.get(i - 1))) {
                sameCategoryCount++;
                if (sameCategoryCount < 3) {
                    keptItems.add(this.items.get(i));
                }
            } else {
                sameCategoryCount = 0;
                keptItems.add(this.items.get(i));
            }
        }
        this.items = keptItems;
        if (this.filterByLanguage) {
            Iterator<Channel> it = this.items.iterator();
            languageCode = AppPrefs.getLanguageCode(this.context);
            while (it.hasNext()) {
                int category = (int) AppUtils.getPrimaryCategory(it.next());
                // Category 16 is removed in every language. For zh-hk, en-au and ru, any other
                // category stays, while for other languages only categories 1 to 15 stay. For
                // example, category 0 survives under ru but is removed under en.
                if (!(category != 16 && (languageCode.equals("zh-hk") || languageCode.equals("en-au") || languageCode.equals("ru") || (category <= 16 && category > 0)))) {
                    it.remove();
                }
            }
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // The swipe spinner is cleared whether or not any channel survived.
        hideRefreshing();
    }

    /**
     * Turns each JSON object into a Channel. Only channels whose primary category is selected, and
     * that have at least one category id other than -1, are kept.
     */
    private ArrayList<Channel> parseRecommendations(ArrayList<JsonObject> jsonObjects) {
        ArrayList channels = new ArrayList();
        for (int i = 0; i != jsonObjects.size(); i++) {
            JsonObject jsonObject = jsonObjects.get(i);
            // Every listed key must be present, because JsonObject.get returns null for a missing
            // key and toString then throws. toString gives the JSON text, so string values arrive
            // quoted.
            String title = jsonObject.get("title").toString();
            String image = jsonObject.get("image").toString();
            String subtitle = jsonObject.get("subtitle").toString();
            String copyright = jsonObject.get("copyright").toString();
            String ownerName = jsonObject.get("ownerName").toString();
            String link = jsonObject.get("link").toString();
            String url = jsonObject.get("url").toString();
            String language = jsonObject.get("language").toString();
            String explicitText = jsonObject.get("bExplicitNum").toString();
            String cat1 = jsonObject.get("cat1Idfk").toString();
            String cat2 = jsonObject.get("cat2Idfk").toString();
            String cat3 = jsonObject.get("cat3Idfk").toString();
            String cat4 = jsonObject.get("cat4Idfk").toString();
            String cat5 = jsonObject.get("cat5Idfk").toString();
            image = AppUtils.stripQuotes(image);
            title = AppUtils.stripQuotes(title);
            subtitle = AppUtils.stripQuotes(subtitle);
            copyright = AppUtils.stripQuotes(copyright);
            ownerName = AppUtils.stripQuotes(ownerName);
            url = AppUtils.stripQuotes(url);
            AppUtils.stripQuotes(link);
            language = AppUtils.stripQuotes(language);
            explicitText = AppUtils.stripQuotes(explicitText);
            // Each category field must be an integer once stripped. Otherwise parseInt throws
            // NumberFormatException, which propagates out of this method and out of
            // refreshRecommendations.
            int cat1Id = Integer.parseInt(AppUtils.stripQuotes(cat1));
            int cat2Id = Integer.parseInt(AppUtils.stripQuotes(cat2));
            int cat3Id = Integer.parseInt(AppUtils.stripQuotes(cat3));
            int cat4Id = Integer.parseInt(AppUtils.stripQuotes(cat4));
            int cat5Id = Integer.parseInt(AppUtils.stripQuotes(cat5));
            // The zh-hk code is shown to the user as the localized Cantonese name.
            if (language.equals("zh-hk")) {
                language = this.context.getString(R.string.lang_cantonese);
            }
            // Only the exact text 1 counts as explicit.
            boolean explicit = explicitText.equals("1");
            if (image.equals("")) {
                image = null;
            }
            if (image == null) {
                image = "fakepath";
            }
            Channel channel = new Channel();
            channel.title = title;
            channel.subtitle = subtitle;
            channel.image = image;
            channel.copyright = copyright;
            channel.ownerName = ownerName;
            channel.language = language;
            channel.author = ownerName;
            // The full object is kept so that openDetail can pass it on as feedJson.
            channel.json = jsonObject.toString();
            channel.cat1Idfk = cat1Id;
            channel.cat2Idfk = cat2Id;
            channel.cat3Idfk = cat3Id;
            channel.cat4Idfk = cat4Id;
            channel.cat5Idfk = cat5Id;
            int category = (int) AppUtils.getPrimaryCategory(channel);
            if (this.interestCategories.containsKey(Integer.valueOf(category)) && this.interestCategories.get(Integer.valueOf(category)).booleanValue()) {
                if (explicit) {
                    channel.explicitNum = 1;
                } else {
                    channel.explicitNum = 0;
                }
                // The url is set only on channels that pass the interest check, and the other
                // channels are dropped anyway.
                channel.url = url;
                if (cat1Id != -1 || cat2Id != -1 || cat3Id != -1 || cat4Id != -1 || cat5Id != -1) {
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop mean onEvent fires only while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any spinner still running when the fragment resumes is cleared.
        hideRefreshing();
    }

    public final void onEvent(ItemArgs itemArgs) {
        // saveInterestCategories posts this event, so saving a changed selection reloads the grid
        // here.
        if (itemArgs.key.equals("interest_cat_updated")) {
            if (isAdded()) {
                refreshRecommendations();
            }
        }
    }

    private void hideRefreshing() {
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }

    public final void onItemOverflowClick(View view) {
        // The channel is read from the view's tag, and an untagged view does nothing.
        Channel channel = (Channel) view.getTag();
        if (channel != null) {
            showItemMenu(this.context, channel, view);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Reapplies the column count for the new orientation. Before onCreateView the grid is
        // null, and nothing changes.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (this.gridView != null) {
                this.gridView.setNumColumns(AppUtils.getLandscapeColumnCount(this.context));
            }
        } else if (this.gridView != null) {
            this.gridView.setNumColumns(AppUtils.getPortraitColumnCount(this.context));
        }
        super.onConfigurationChanged(configuration);
    }

    public final void saveInterestCategories() {
        String oldList = AppPrefs.interestCatIdList;
        // Builds a comma-terminated list of the selected ids, such as 3,7, for ids 3 and 7.
        // Hashtable key order is unspecified, so the same selection may produce 7,3, and the
        // string comparison below then treats it as a change.
        StringBuffer stringBuffer = new StringBuffer();
        for (Integer num : this.interestCategories.keySet()) {
            if (this.interestCategories.get(Integer.valueOf(num.intValue())).booleanValue()) {
                stringBuffer.append(num);
                stringBuffer.append(",");
            }
        }
        if (!oldList.equals(stringBuffer.toString())) {
            AppPrefs.getInstance(this.context);
            AppPrefs.setInterestCatIdList(stringBuffer.toString());
            // Reloading from the saved string and then posting interest_cat_updated makes a
            // started fragment refresh against the new selection.
            loadInterestCategories();
            AppUtils.postEvent("interest_cat_updated");
        }
    }
}
