/*
 * Runs a podcast search screen: each incoming intent is turned into a query, language code or
 * category filter, sent as a paged HTTP request, and the server's JSON array is shown as results.
 * onNewIntent sends each intent to startSearch or restartSearch. Both mark the request in
 * progress, clear the error flag, switch the views to loading and hand off to SearchTask, which is
 * given the server URL for fetchResults. The fields query, langCode, catId and page hold the
 * current filter for the header labels, filter dialogs and listeners. Category and language lists
 * are read once from bundled assets into static lists shared by every instance.
 */
package info.selmevia.podcast.player;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends AppCompatActivity
{
	/**
	 * Current search text. An empty string means no keyword: fetchResults then sends only filters,
	 * and onCreateOptionsMenu has nothing to restore into the SearchView.
	 */
	String query = "";
	Context context = this;

	SearchResultAdapter resultAdapter;
	ListView resultList;
	private SearchView searchView;

	private TextView emptyView;

	private RelativeLayout loadingPanel;
	private ProgressBar loadingProgress;
	private ProgressBar infLoadingProgress;
	private LinearLayout bottomLoadingHolder;

	private TextView languageView;
	private TextView categoryView;

	private LinearLayout headerView;

	/**
	 * Base endpoint; fetchResults appends the whole query string to it.
	 */
	private String serverUrl = "http://api.podcast.example:8081/minicastz/";

	/**
	 * Read here only for its size: an empty list after loading swaps the list for the empty panel
	 * in updateViewState, and scrollToTop does nothing.
	 */
	List<JsonObject> results = new ArrayList<JsonObject>();

	/**
	 * Set by fetchResults on I/O, JSON or URL failures and cleared at the start of every search;
	 * when set, updateViewState shows the server-offline text instead of the list.
	 */
	private boolean serverError = false;

	/**
	 * Empty means any language; otherwise it is the code taken from the "code" intent extra and
	 * sent as the l parameter.
	 */
	String langCode = "";

	/**
	 * One-based page number; page 1 uses the full-screen loading panel, later pages use the inline
	 * or bottom indicators.
	 */
	int page = 1;

	/**
	 * -1 means no category filter; hasCategoryFilter, the category label and the dialog's checked
	 * entry all test this sentinel.
	 */
	int catId = -1;

	/**
	 * Set when a "prepare_search" intent arrives while online, and used once in
	 * onCreateOptionsMenu to open an empty SearchView with a prompt to type a keyword.
	 */
	private boolean pendingPrepare = false;

	int requestState;
	/**
	 * Sentinel stored into requestState each time a search starts.
	 */
	private final int REQUEST_STATE_IN_PROGRESS = -999;

	/**
	 * Parsed once from the cat.txt asset and then reused by every instance, because it is static.
	 */
	static ArrayList<CategoryItem> categories;

	static ArrayList<LangItem> languages;

	boolean online = true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// setting color start +
		AppUtils.applyTheme(context, this, true);
		// setting color end -

		if (AppUtils.isConnected(this))
			online = true;
		else
			online = false;

		setContentView(R.layout.activity_search);

		loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
		loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);

		emptyView = (TextView) findViewById(R.id.emptyView);

		bottomLoadingHolder = (LinearLayout) findViewById(R.id.bottomLoadingHolderLayout);

		headerView = (LinearLayout) LayoutInflater.
			from(context)
			.inflate(R.layout.titlebar_search_header,
				resultList, false);

		resultList = (ListView) findViewById(R.id.lvChannel);
		// The header is added before setAdapter, which older ListView versions require.
		resultList.addHeaderView(headerView);

		resultAdapter = new SearchResultAdapter(this, context, R.layout.search_result_row);

		resultList.setAdapter(resultAdapter);

		resultList.setOnScrollListener(new SearchScrollListener(this));

		if (headerView != null)
		{
			this.languageView = (TextView) headerView.findViewById(R.id.tvLanguage);
			headerView.findViewById(R.id.tvMediaType);
			this.categoryView = (TextView) headerView.findViewById(R.id.tvCategory);

			this.languageView.setOnClickListener(new SearchLanguageClickListener(this));
			this.categoryView.setOnClickListener(new SearchCategoryClickListener(this));
		}

		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);

		setTitle(context.getString(R.string.action_search));

		// The launch intent goes through the same path as later intents; onNewIntent also looks up
		// infLoadingProgress, which updateViewState needs before any search can start.
		onNewIntent(getIntent());
	}

	final void startSearch(String query, int cat, int page)
	{
		// The loading state is shown before the task is started, so the panel is already visible
		// when results or an error come back.
		this.requestState = this.REQUEST_STATE_IN_PROGRESS;
		this.page = page;
		this.serverError = false;

		updateViewState(true, false);

		runSearchTask(query, cat, page);

		clearSearchFocus();
		// Labels are refreshed after the request is started so the header matches the langCode and
		// catId the request was built from.
		updateLanguageLabel();
		updateCategoryLabel();
	}

	/**
	 * Repeats startSearch with the stored query and catId; only the page changes, so it fits
	 * paging and filter changes.
	 */
	void restartSearch(int page)
	{
		this.requestState = this.REQUEST_STATE_IN_PROGRESS;
		this.page = page;
		this.serverError = false;

		updateViewState(true, false);

		runSearchTask(query, catId, page);

		clearSearchFocus();
		updateLanguageLabel();
		updateCategoryLabel();
	}

	// fetching starts here
	final void runSearchTask(String query, int cat, int page)
	{
		// A new SearchTask is made per request, given the server URL as its only argument.
		SearchTask st = new SearchTask(this, query, cat, page);
		st.execute(new String[]{serverUrl});
	}

	public final void scrollToTop()
	{
		if (resultList != null)
		{
			if (results != null && results.size() > 0)
				resultList.setSelection(0);
		}
	}

	/**
	 * With page 1, loading hides the list behind the panel. With later pages, loading keeps the
	 * list and shows either the bottom holder (fromBottom) or the inline progress; e.g. page 3
	 * with fromBottom true only reveals bottomLoadingHolder. Not loading shows the list, then
	 * falls back to the panel for a server error or an empty result.
	 */
	final void updateViewState(boolean loading, boolean fromBottom)
	{
		if (loading)
		{
			if (page == 1)
			{
				infLoadingProgress.setVisibility(View.GONE);

				loadingPanel.setVisibility(View.VISIBLE);
				loadingProgress.setVisibility(View.VISIBLE);

				emptyView.setText(context.getString(R.string.loading));

				resultList.setVisibility(View.GONE);

				bottomLoadingHolder.setVisibility(View.GONE);
			}
			else
			{
				if (fromBottom)
				{
					bottomLoadingHolder.setVisibility(View.VISIBLE);
				}
				else
				{
					infLoadingProgress.setVisibility(View.VISIBLE);
					resultList.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			loadingPanel.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);

			emptyView.setText(context.getString(R.string.no_result));

			resultList.setVisibility(View.VISIBLE);

			infLoadingProgress.setVisibility(View.GONE);
			bottomLoadingHolder.setVisibility(View.GONE);

			if (results != null && resultList != null)
			{
				// The error check comes first, so the offline message wins over the no-result or
				// fail-connect text.
				if (serverError == true)
				{
					emptyView.setText(context.getString(R.string.server_offline_try_again));
					resultList.setVisibility(View.GONE);
					loadingPanel.setVisibility(View.VISIBLE);
				}
				else if (results.size() == 0)
				{
					resultList.setVisibility(View.GONE);
					loadingPanel.setVisibility(View.VISIBLE);

					// With no results and no connection, the no-result text is replaced by the
					// connection-failure text.
					if (AppUtils.isOnline(context) == false)
						emptyView.setText(context.getString(R.string.fail_connect));
				}
			}
		}
	}

	// HTTP Server API
	public final ArrayList<JsonObject> fetchResults(String urlStr, String query, int cat, int page)
	{
		ArrayList<JsonObject> found = new ArrayList<JsonObject>();

		try
		{
			// A null or empty langCode counts as no language filter.
			boolean hasLang = langCode != null && !langCode.equals("");

			boolean hasCat = hasCategoryFilter();

			Log.d(MainActivity.TAG, "query: " + query);

			// query parameter
			if (catId != -1 && !langCode.equals(""))
			{
				// Both filters set: with query "jazz", langCode "en" and cat 5 this gives
				// "?q=jazz&l=en&c=5". The test reads the catId field, while the value sent is the
				// cat argument.
				if (query.equals(""))
					urlStr += "?l=" + langCode + "&c=" + cat;
				else
					urlStr += "?q=" + URLEncoder.encode(query, "UTF-8") + "&l=" + langCode + "&c=" + cat;
			}
			else if (hasLang == true)
			{
				// Language only: an empty query sends just the language, so the server lists by
				// language.
				if (query.equals(""))
					urlStr += "?l=" + langCode;
				else
					urlStr += "?q=" + URLEncoder.encode(query, "UTF-8") + "&l=" + langCode;
			}
			else if (hasCat == true)
			{
				// c = category, l = prefer lang
				if (query.equals(""))
					urlStr += "?c=" + cat + "&l=" + getLanguageCode(context);
				else
					urlStr += "?q=" + URLEncoder.encode(query, "UTF-8") + "&c=" + cat;
			}
			else if (!query.equals(""))
				urlStr += "?q=" + URLEncoder.encode(query, "UTF-8");
			// done with query parameter

			// page parameter
			if (urlStr.contains("?"))
				urlStr += "&p=" + page;
			else
				urlStr += "?p=" + page;

			// prefer language
			urlStr += "&pl=" + getLanguageCode(context);

			// Each query ends with p and pl, e.g. "?q=jazz&l=en&c=5&p=2&pl=fr".
			Log.d(MainActivity.TAG, urlStr);

			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			// Only the connection has a 5-second limit; reading the response has none here.
			conn.setConnectTimeout(5000);
			InputStream in = new BufferedInputStream(conn.getInputStream());
			InputStreamReader isr = new InputStreamReader(in);

			JsonElement el;
			try {
				// The finally block closes the reader, and with it the stream, even when parsing
				// throws.
				el = new JsonParser().parse(isr);
			} finally {
				isr.close();
			}
			// A response that parses but is not an array leaves the list empty without flagging an
			// error.
			if (el.isJsonArray())
			{
				JsonArray ja = el.getAsJsonArray();

				for (int i = 0; i != ja.size(); i++)
				{
					// An element that is not an object makes the cast throw. The last catch
					// handles that without setting serverError, so the objects read before it are
					// returned.
					JsonObject j = (JsonObject) ja.get(i);
					found.add(j);
				}
			}

		}
		catch (JsonIOException e1)
		{
			e1.printStackTrace();
			// Each of the four specific failures sets serverError, which updateViewState turns
			// into the server-offline message.
			serverError = true;
		}
		catch (JsonSyntaxException e2)
		{
			e2.printStackTrace();
			serverError = true;
		}
		catch (MalformedURLException e3)
		{
			e3.printStackTrace();
			serverError = true;
		}
		catch (IOException e4)
		{
			e4.printStackTrace();
			serverError = true;
		}
		catch (Exception e5)
		{
			e5.printStackTrace();
		}

		// Never null; on failure it is empty or holds the items read before the failure.
		return found;
	}

	/**
	 * Returns the lowercased device language, e.g. "fr" for fr_FR. The country HK overrides this
	 * to "zh-hk", and any exception falls back to "en".
	 */
	private static String getLanguageCode(Context context)
	{
		String lang;

		try
		{
			Locale currentLocale = context.getResources().getConfiguration().locale;
			lang = currentLocale.getLanguage().toString().toLowerCase(Locale.US);

			if (currentLocale.getCountry() != null &&
				currentLocale.getCountry().toString().equals("HK"))
			{
				lang = "zh-hk";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			lang = "en";
		}

		return lang;
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Views are looked up again because this also runs on an instance that is reused for a new
		// intent.
		loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
		loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
		infLoadingProgress = (ProgressBar) findViewById(R.id.infLoadingProgress);

		emptyView = (TextView) findViewById(R.id.emptyView);

		resultList = (ListView) findViewById(R.id.lvChannel);

		resultList.setOnItemClickListener(new SearchResultClickListener(this));

		// Starting state is the panel showing the connection-failure text, which a search replaces
		// when the device is online.
		loadingPanel.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.GONE);

		emptyView.setText(context.getString(R.string.fail_connect));

		// setIntent makes later getIntent calls return this intent rather than the launch intent.
		setIntent(intent);

		boolean isOnline = AppUtils.isOnline(context);
		// There are three routes: ACTION_SEARCH runs a keyword search; "prepare_search" only
		// readies the SearchView; any other intent is a language browse that clears the category
		// and the keyword.
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			// The query is stored even when offline so onCreateOptionsMenu can still put it back
			// into the SearchView.
			query = intent.getStringExtra(SearchManager.QUERY);

			if (isOnline)
			{
				String searchQuery = intent.getStringExtra(SearchManager.QUERY);

				// The category comes from the "catIdfk" extra, defaulting to -1 (no filter).
				catId = intent.getIntExtra("catIdfk", -1);

				startSearch(searchQuery, catId, 1);

				if (searchView != null)
				{
					searchView.setQuery(searchQuery, false);
					searchView.clearFocus();
				}
			}
			else
			{
				updateViewState(false, false);
			}
		}
		else if (intent != null && intent.getAction() != null
			&& intent.getAction().equals("prepare_search"))
		{
			query = intent.getStringExtra(SearchManager.QUERY);

			if (isOnline)
			{
				pendingPrepare = true;
			}
			else
				updateViewState(false, false);
		}
		else
		{
			// Language browse: the "code" extra becomes the language filter and any category
			// filter is dropped.
			langCode = intent.getStringExtra("code");
			catId = -1;

			if (isOnline)
			{
				if (searchView != null)
				{
					searchView.setQuery("", false);
					searchView.clearFocus();
				}

				query = "";

				restartSearch(1);
			}
			else
				updateViewState(false, false);
		}

		super.onNewIntent(intent);
	}

	/**
	 * With a category filter the label reads as a preferred language, using the device language
	 * when langCode is empty; this matches fetchResults, which sends the device language with
	 * category-only requests. Without a category filter it shows the any-language text or the
	 * chosen language's name.
	 */
	private void updateLanguageLabel()
	{
		if (this.languageView != null)
		{
			if (hasCategoryFilter())
			{
				if (this.langCode.equals(""))
				{
					String lang = AppUtils.getLanguageName(context, getLanguageCode(context));

					String preferLangStr = context.getString(R.string.prefer_lang, lang);

					this.languageView.setText(preferLangStr);
				}
				else
				{
					String lang = AppUtils.getLanguageName(context, langCode);

					String preferLangStr = context.getString(R.string.prefer_lang, lang);

					this.languageView.setText(preferLangStr);
				}
			}
			else if (this.langCode.equals(""))
			{
				this.languageView.setText(context.getString(R.string.any_lang));
			}
			else
			{
				this.languageView.setText(AppUtils.getLanguageName(context, langCode));
			}
		}
	}

	private void updateCategoryLabel()
	{
		if (this.categoryView != null)
		{
			if (this.catId == -1)
			{
				this.categoryView.setText(context.getString(R.string.any_cat));
			}
			else
			{
				String catname = AppUtils.getCategoryName(context, catId);

				this.categoryView.setText(catname);
			}
		}
	}

	private boolean hasCategoryFilter()
	{
		boolean has = false;

		if (this.catId != -1)
		{
			has = true;
		}

		return has;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the options menu from XML
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search, menu);

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		// Assumes current activity is the searchable activity
		MenuItem item = menu.findItem(R.id.action_search);
		// The SearchView is only available once the menu exists, so intent handling that ran
		// earlier checks it for null.
		searchView = (SearchView) MenuItemCompat.getActionView(item);
		searchView.setQueryHint(context.getString(R.string.search_hint));

		AppUtils.styleSearchView(searchView);

		searchView.setSearchableInfo(searchManager
			.getSearchableInfo(getComponentName()));

		searchView.setOnQueryTextListener(new SearchActivityQueryListener(this));

		// A stored query is restored into the expanded view; otherwise a pending prepare request
		// is used up here, once.
		if (query != null && query.equals("") == false)
		{
			MenuItemCompat.expandActionView(item);
			searchView.setIconified(false);
			searchView.setQuery(query, false);
			searchView.clearFocus();
		}
		else if (pendingPrepare == true)
		{
			pendingPrepare = false;

			MenuItemCompat.expandActionView(item);
			searchView.setIconified(false);
			searchView.setQuery("", false);

			updateViewState(false, false);

			// This must follow updateViewState, which would otherwise overwrite the prompt with
			// the no-result text.
			emptyView.setText(context.getString(R.string.enter_keyword_to_search));
		}

		return true;
	}

	private void clearSearchFocus()
	{
		if (searchView != null)
		{
			searchView.clearFocus();
		}
	}

	/**
	 * cat.txt is a JSON array of objects with "idpk" and "orderNum". Gson's toString keeps the
	 * quotes around string values, so trimQuotes removes them before parseInt.
	 */
	public final void showCategoryFilter()
	{
		String assetName = "cat.txt";

		if (categories == null)
		{
			ArrayList<CategoryItem> cats = new ArrayList<CategoryItem>();
			String catsStr = AppUtils.readAsset(context, assetName);

			JsonParser parser = new JsonParser();
			JsonElement el = parser.parse(catsStr);
			if (el.isJsonArray())
			{
				JsonArray ja = el.getAsJsonArray();

				for (int i = 0; i != ja.size(); i++)
				{
					JsonObject j = (JsonObject) ja.get(i);

					CategoryItem item = new CategoryItem();

					item.name = AppUtils.getCategoryName(context, Integer.parseInt(AppUtils.trimQuotes(j.get("idpk").toString())));

					item.id = Integer.parseInt(AppUtils.trimQuotes(j.get("idpk").toString()));
					Integer.parseInt(AppUtils.trimQuotes(j.get("orderNum").toString()));

					cats.add(item);
				}
			}
			categories = cats;
		}

		// starts from 1, the first entry is 'Any Category'
		String[] optionsArr = new String[categories.size() + 1];
		// Dialog index i+1 maps to categories[i]; e.g. a catId found at list index 3 checks entry
		// 4, and -1 checks entry 0.
		optionsArr[0] = context.getString(R.string.any_cat);

		int selected = 0;
		for (int i = 0; i != categories.size(); i++)
		{
			CategoryItem category = categories.get(i);
			optionsArr[i + 1] = category.name;

			if (category.id == catId)
			{
				// offset 1
				selected = i + 1;
			}
		}
		// no category filter: check the first entry
		if (catId == -1)
			selected = 0;

		// dialog title
		String title = context.getString(R.string.action_search_filter);
		String okLabel = context.getString(R.string.ok);
		String cancelLabel = context.getString(R.string.cancel);

		SearchCategoryDialogListener onOk = new SearchCategoryDialogListener(this);

		SearchDialogDismissListener onDismiss = new SearchDialogDismissListener(this);

		// OK hands the choice to SearchCategoryDialogListener; closing the dialog goes to
		// SearchDialogDismissListener.
		AppUtils.showChoiceDialog(context, title, okLabel, cancelLabel, onOk, onDismiss, optionsArr, selected);
	}

	public final void showLanguageFilter()
	{
		loadLanguages(context);
		showLanguageChoices();
	}

	/**
	 * Each lang.txt line is "code<TAB>count". "\r" is stripped so files with Windows line endings
	 * parse. Codes with no locale display name are skipped, and so are counts of 2 or less, e.g.
	 * "de\t7" is kept and a count of 2 is dropped. The result is cached statically.
	 */
	static void loadLanguages(Context context)
	{
		String assetName = "lang.txt";

		if (languages == null)
		{
			ArrayList<LangItem> langs = new ArrayList<LangItem>();
			String langsStr = AppUtils.readAsset(context, assetName);
			String[] langsArr = langsStr.split("\n");

			for (int i = 0; i != langsArr.length; i++)
			{
				String lang = langsArr[i];
				String[] parts = lang.split("\t");

				LangItem item = new LangItem();
				String localeName = AppUtils.getLocaleDisplayName(context, parts[0]);

				if (localeName != null && localeName.equals("") == false)
				{
					item.name = localeName;

					item.code = parts[0];

					item.count = Integer.parseInt(parts[1].replace("\r", "").replace("\n", ""));

					// skip languages with 2 or fewer entries
					if (item.count > 2)
						langs.add(item);
				}
			}
			languages = langs;
		}
	}

	private void showLanguageChoices()
	{
		// starts from 1, the first entry is 'Any Language'
		String[] optionsArr = new String[languages.size() + 1];
		optionsArr[0] = context.getString(R.string.any_lang);

		// Index 0 means any language; a matching code checks entry i+1, following the same offset
		// as the category dialog.
		String selectedLang = this.langCode;
		int selected = 0;
		for (int i = 0; i != languages.size(); i++)
		{
			LangItem lang = languages.get(i);
			optionsArr[i + 1] = lang.name;

			if (lang.code.equals(selectedLang))
			{
				// offset 1
				selected = i + 1;
			}
		}
		// no language filter: check the first entry
		if (selectedLang.equals(""))
			selected = 0;

		// dialog title
		String title = context.getString(R.string.action_search_filter);
		String okLabel = context.getString(R.string.ok);
		String cancelLabel = context.getString(R.string.cancel);

		SearchLanguageDialogListener onOk = new SearchLanguageDialogListener(this);

		SearchDialogIgnoreListener onDismiss
			= new SearchDialogIgnoreListener(this);

		AppUtils.showChoiceDialog(context, title, okLabel, cancelLabel, onOk, onDismiss, optionsArr, selected);
	}

	/**
	 * The language and category browse items open their own screens and finish this one; the
	 * category filter item also passes the event to the superclass, and home simply finishes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean value = true;

		int i = item.getItemId();
		if (i == R.id.action_lang)
		{
			Intent intent = new Intent();
			intent.setClass(context, LangActivity.class);
			startActivity(intent);

			finish();
		}
		else if (i == R.id.action_cat_search)
		{
			Intent intent = new Intent();
			intent.setClass(context, CatActivity.class);
			startActivity(intent);

			finish();
		}
		else if (i == R.id.action_search_lang_filter)
		{
			showLanguageFilter();
		}
		else if (i == R.id.action_search_cat_filter)
		{
			showCategoryFilter();

			value = super.onOptionsItemSelected(item);
		}
		else if (i == android.R.id.home)
		{
			finish();

		}

		else
		{
			value = super.onOptionsItemSelected(item);
		}

		return value;

	}
}
