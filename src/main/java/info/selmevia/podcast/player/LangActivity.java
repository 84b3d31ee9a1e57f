/*
 * Fills a ListView from the languages that SearchActivity loads. onCreate applies the theme,
 * enables the up arrow, loads the list into the static SearchActivity.languages, then builds the
 * adapter. The home button only finishes the activity.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * List of the languages in the asset "lang.txt" (read by SearchActivity.loadLanguages); a row opens
 * the search for that language.
 */
public class LangActivity extends AppCompatActivity {
	private Context context = this;
	/**
	 * The same list object as SearchActivity.languages, not a copy, so changes made through either
	 * name are seen by both.
	 */
	ArrayList<LangItem> languages;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		// Runs before setContentView, so any theme it sets applies to the inflated layout.
		AppUtils.applyTheme(context, this, true);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(context.getString(R.string.action_language_search));

		setContentView(R.layout.activity_lang);

		// Must come before the next line, so the static list is loaded by the time its reference
		// is copied.
		SearchActivity.loadLanguages(context);
		languages = SearchActivity.languages;

		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new LangListAdapter(this, context, R.layout.lang_list_row));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
