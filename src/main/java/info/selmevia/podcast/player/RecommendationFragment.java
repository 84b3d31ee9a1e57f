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

/**
 * Grid of recommended channels. Only categories the user marked as interests are kept, with at
 * most three channels per category.
 */
public final class RecommendationFragment extends Fragment {
    private View rootView;
    Context context;
    List<Channel> items = new ArrayList();
    private StickyGridHeadersGridView gridView;
    private RecommendGridAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    private ImageView showOnStartupButton;
    private ImageView interestCatButton;
    Hashtable<Integer, Boolean> interestCategories;
    private boolean filterByLanguage = true;

    final void showHideOnStartupDialog() {
        String string = this.context.getString(R.string.recommendation);
        String string2 = this.context.getString(R.string.hide_page_on_startup);
        String string3 = this.context.getString(R.string.yes);
        String string4 = this.context.getString(R.string.no);
        HideStartupYesListener yesListener = new HideStartupYesListener(this);
        HideStartupNoListener noListener = new HideStartupNoListener(this);
        AppUtils.showConfirmDialog(this.context, string, string2, string3, string4, yesListener, noListener);
    }

    final void showInterestCategoryDialog() {
        if (this.context != null) {
            CategorySelectView categoryAdapter = new CategorySelectView(this.context, this.interestCategories);
            String string = this.context.getString(R.string.interested_category);
            String string2 = this.context.getString(R.string.ok);
            String string3 = this.context.getString(R.string.not_show_explore_tab_button);
            InterestCategoryOkListener okListener = new InterestCategoryOkListener(this);
            HideExploreButtonListener hideExploreListener = new HideExploreButtonListener(this);
            InterestCategoryItemListener itemListener = new InterestCategoryItemListener(this);
            AppUtils.showCategoryDialog(this.context, string, string2, string3, okListener, hideExploreListener, itemListener, categoryAdapter);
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

    /**
     * The table is rebuilt from scratch. Keys 1 to 15 start as false, then ids stored in
     * preferences are set to true.
     */
    private void loadInterestCategories() {
        this.interestCategories = new Hashtable();
        int i = 1;
        while (i != 16) {
            this.interestCategories.put(Integer.valueOf(i), Boolean.valueOf(false));
            i++;
        }
        if (AppPrefs.interestCatIdList != "") {
            String[] split = AppPrefs.interestCatIdList.split(",");
            // Non-numeric pieces are skipped. A numeric id outside 1 to 15 is added as an extra
            // true key.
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
        // Vertical padding is 1.2 times the horizontal. For example, 10 px gives 12 px top and
        // bottom.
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
            // Subscribe is disabled when the feed is already subscribed.
            popupMenu.getMenu().findItem(R.id.action_subscribe).setEnabled(!SubscriptionFragment.feedExists(this.context, channel.url));
            popupMenu.setOnMenuItemClickListener(new RecommendMenuListener(this, channel, context));
            popupMenu.show();
        }
    }

    public final void openDetail(Context context, String str) {
        boolean online = AppUtils.isNetworkAvailable(context);
        Intent intent = new Intent();
        // Offline, the detail opens in DetailActivity. Both activities receive the same channel
        // JSON.
        if (online) {
            intent.setClass(context, NewDetailActivity.class);
        } else {
            intent.setClass(context, DetailActivity.class);
        }
        intent.putExtra("feedJson", str);
        startActivity(intent);
    }

    final void refreshRecommendations() {
        String languageCode = AppPrefs.getLanguageCode(this.context);
        String json = AppUtils.loadRecommendationJson(this.context, languageCode);
        ArrayList arrayList2 = new ArrayList();
        // An empty or non-array result leaves the list empty. Every array element must be a JSON
        // object, or the cast throws.
        if (!json.equals("")) {
            JsonElement parse = new JsonParser().parse(json);
            if (parse.isJsonArray()) {
                JsonArray asJsonArray = parse.getAsJsonArray();
                for (int i = 0; i != asJsonArray.size(); i++) {
                    arrayList2.add((JsonObject) asJsonArray.get(i));
                }
            }
        }
        long nanoTime = System.nanoTime();
        // The shuffle happens before the sort. Because Collections.sort is stable, the shuffle
        // decides which channels survive the per-category cap.
        Collections.shuffle(arrayList2, new Random(nanoTime));
        this.items = parseRecommendations(arrayList2);
        Collections.sort(this.items, new ItemSortComparator(this));
        // Keep at most three channels per category
        List arrayList3 = new ArrayList();
        int i2 = 0;
        // Worked example for categories A A A A B: indexes 0, 1, 2 and 4 are kept; index 3 is the
        // fourth A and is dropped. A run of any length keeps its first three items.
        for (int i3 = 0; i3 != this.items.size(); i3++) {
            if (i3 > 0 && AppUtils.getPrimaryCategory((Channel) this.items.get(i3)) == AppUtils.getPrimaryCategory((Channel) this.items.get(i3 - 1))) {
                i2++;
                if (i2 < 3) {
                    arrayList3.add(this.items.get(i3));
                }
            } else {
                i2 = 0;
                arrayList3.add(this.items.get(i3));
            }
        }
        this.items = arrayList3;
        if (this.filterByLanguage) {
            Iterator<Channel> it = this.items.iterator();
            languageCode = AppPrefs.getLanguageCode(this.context);
            while (it.hasNext()) {
                int category = (int) AppUtils.getPrimaryCategory(it.next());
                // A channel is removed when its category is 16. It is also removed when its
                // category is outside 1 to 15 and the language is not zh-hk, en-au or ru.
                if (!(category != 16 && (languageCode.equals("zh-hk") || languageCode.equals("en-au") || languageCode.equals("ru") || (category <= 16 && category > 0)))) {
                    it.remove();
                }
            }
        }
        // The adapter may be null before onCreateView. The refresh spinner is cleared either way.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        hideRefreshing();
    }

    private ArrayList<Channel> parseRecommendations(ArrayList<JsonObject> arrayList) {
        ArrayList arrayList2 = new ArrayList();
        for (int i = 0; i != arrayList.size(); i++) {
            JsonObject jsonObject = (JsonObject) arrayList.get(i);
            // JsonElement.toString gives the JSON form, with string values still quoted, so each
            // value passes through stripQuotes. A missing key makes get return null and throws
            // here.
            String jsonElement = jsonObject.get("title").toString();
            String jsonElement2 = jsonObject.get("image").toString();
            String jsonElement3 = jsonObject.get("subtitle").toString();
            String jsonElement4 = jsonObject.get("copyright").toString();
            String jsonElement5 = jsonObject.get("ownerName").toString();
            String jsonElement6 = jsonObject.get("link").toString();
            String jsonElement7 = jsonObject.get("url").toString();
            String jsonElement8 = jsonObject.get("language").toString();
            String jsonElement9 = jsonObject.get("bExplicitNum").toString();
            String jsonElement10 = jsonObject.get("cat1Idfk").toString();
            String jsonElement11 = jsonObject.get("cat2Idfk").toString();
            String jsonElement12 = jsonObject.get("cat3Idfk").toString();
            String jsonElement13 = jsonObject.get("cat4Idfk").toString();
            String jsonElement14 = jsonObject.get("cat5Idfk").toString();
            jsonElement2 = AppUtils.stripQuotes(jsonElement2);
            jsonElement = AppUtils.stripQuotes(jsonElement);
            jsonElement3 = AppUtils.stripQuotes(jsonElement3);
            jsonElement4 = AppUtils.stripQuotes(jsonElement4);
            jsonElement5 = AppUtils.stripQuotes(jsonElement5);
            jsonElement7 = AppUtils.stripQuotes(jsonElement7);
            AppUtils.stripQuotes(jsonElement6);
            jsonElement8 = AppUtils.stripQuotes(jsonElement8);
            jsonElement9 = AppUtils.stripQuotes(jsonElement9);
            // Category ids must be numeric text, or parseInt throws and the whole refresh fails.
            int parseInt = Integer.parseInt(AppUtils.stripQuotes(jsonElement10));
            int parseInt2 = Integer.parseInt(AppUtils.stripQuotes(jsonElement11));
            int parseInt3 = Integer.parseInt(AppUtils.stripQuotes(jsonElement12));
            int parseInt4 = Integer.parseInt(AppUtils.stripQuotes(jsonElement13));
            int parseInt5 = Integer.parseInt(AppUtils.stripQuotes(jsonElement14));
            // zh-hk is shown as the localized Cantonese label rather than the code.
            if (jsonElement8.equals("zh-hk")) {
                jsonElement8 = this.context.getString(R.string.lang_cantonese);
            }
            boolean equals = jsonElement9.equals("1");
            // An empty image becomes "fakepath", so imageUrl is never empty.
            if (jsonElement2.equals("")) {
                jsonElement2 = null;
            }
            if (jsonElement2 == null) {
                jsonElement2 = "fakepath";
            }
            Channel channel = new Channel();
            channel.title = jsonElement;
            channel.subtitle = jsonElement3;
            channel.image = jsonElement2;
            channel.copyright = jsonElement4;
            channel.ownerName = jsonElement5;
            channel.language = jsonElement8;
            channel.author = jsonElement5;
            channel.json = jsonObject.toString();
            channel.cat1Idfk = parseInt;
            channel.cat2Idfk = parseInt2;
            channel.cat3Idfk = parseInt3;
            channel.cat4Idfk = parseInt4;
            channel.cat5Idfk = parseInt5;
            int category = (int) AppUtils.getPrimaryCategory(channel);
            // Channels outside the user's chosen categories are dropped before explicit and
            // feedUrl are set.
            if (this.interestCategories.containsKey(Integer.valueOf(category)) && ((Boolean) this.interestCategories.get(Integer.valueOf(category))).booleanValue()) {
                if (equals) {
                    channel.explicitNum = 1;
                } else {
                    channel.explicitNum = 0;
                }
                channel.url = jsonElement7;
                // A channel whose five category ids are all -1 is never added.
                if (parseInt != -1 || parseInt2 != -1 || parseInt3 != -1 || parseInt4 != -1 || parseInt5 != -1) {
                    arrayList2.add(channel);
                }
            }
        }
        return arrayList2;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so events arrive only
        // while the fragment is started.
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
        hideRefreshing();
    }

    public final void onEvent(ItemArgs itemArgs) {
        if (itemArgs.key.equals("interest_cat_updated")) {
            // isAdded guards against refreshing after the fragment is detached, since refresh
            // needs a context.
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
        Channel channel = (Channel) view.getTag();
        if (channel != null) {
            showItemMenu(this.context, channel, view);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Orientation 2 is landscape. Any other value uses the portrait column count.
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
        String str = AppPrefs.interestCatIdList;
        // This builds text such as "3,7,". The trailing comma is harmless because split drops
        // trailing empty pieces when the list is loaded again.
        StringBuffer stringBuffer = new StringBuffer();
        for (Integer num : this.interestCategories.keySet()) {
            if (((Boolean) this.interestCategories.get(Integer.valueOf(num.intValue()))).booleanValue()) {
                stringBuffer.append(num);
                stringBuffer.append(",");
            }
        }
        // Only a text change saves the list, reloads the table and posts interest_cat_updated.
        // That event makes onEvent rebuild the list.
        if (!str.equals(stringBuffer.toString())) {
            AppPrefs.getInstance(this.context);
            AppPrefs.setInterestCatIdList(stringBuffer.toString());
            loadInterestCategories();
            AppUtils.postEvent("interest_cat_updated");
        }
    }
}
