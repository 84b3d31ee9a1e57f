/*
 * Shows a grid of categories read from the bundled cat.txt asset. The JSON is parsed once in
 * onCreate into items, after the CatAdapter is attached, and the adapter is then told the data
 * changed. The grid uses 3 columns in portrait and 5 in landscape, switched in
 * onConfigurationChanged. The Up button closes the screen.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class CatActivity extends AppCompatActivity {
	private Context context = this;
	private GridView gridView;
	private CatAdapter adapter;
	List<CategoryItem> items = new ArrayList<CategoryItem>();

	private static int gridColumnsPortrait = 3;
	private static int gridColumnsLandscape = 5;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		AppUtils.applyTheme(context, this, true);

		String[] themeBgColorArray = getResources().getStringArray(R.array.themeBgColorArray);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(context.getString(R.string.action_language_search));

		setContentView(R.layout.activity_cat);
		gridView = (GridView) findViewById(R.id.gridview);

		adapter = new CatAdapter(this, this.context, R.layout.cat_list_row);
		gridView.setAdapter(adapter);

		int px16 = (int) getResources().getDimension(R.dimen.grid_padding);
		// Top and bottom padding are 1.2 times the side padding, truncated to int: 16 px gives 19
		// px.
		gridView.setPadding(px16, (int) (px16 * 1.2), px16, (int) (px16 * 1.2));

		// onCreate always starts with the portrait count; only onConfigurationChanged switches to
		// landscape.
		gridView.setNumColumns(gridColumnsPortrait);

		this.items = new ArrayList<CategoryItem>();

		String str = AppUtils.readAsset(this.context, "cat.txt");
		JsonElement jelement = new JsonParser().parse(str);

		// Anything other than a top-level array leaves the list empty.
		if (jelement.isJsonArray()) {
			JsonArray jsonArray = jelement.getAsJsonArray();

			for (int i = 0; i != jsonArray.size(); i++) {
				JsonObject jo = (JsonObject) jsonArray.get(i);
				CategoryItem ci = new CategoryItem();
				// toString on a JSON string element keeps its quotes, which is why stripQuotes
				// runs before use. A non-numeric idpk or orderNum throws NumberFormatException,
				// and a missing key fails on a null element; neither is caught here.
				ci.name = AppUtils.stripQuotes(jo.get("name").toString());
				ci.id = Integer.parseInt(AppUtils.stripQuotes((jo.get("idpk").toString())));
				Integer.parseInt(AppUtils.stripQuotes((jo.get(
						"orderNum").toString())));

				items.add(ci);
			}
		}

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (gridView != null) {
				gridView.setNumColumns(gridColumnsLandscape);
			}
		} else if (gridView != null) {
			gridView.setNumColumns(gridColumnsPortrait);
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
