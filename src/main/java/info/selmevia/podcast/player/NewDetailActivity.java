/*
 * Takes a JSON directory entry, derives its feed URL, and sets up a ViewPager with
 * DetailPagerAdapter, plus a progress dialog that NewDetailSubscribeTask shows and dismisses. The
 * subscribe menu item first checks the network. It then asks SubscriptionFragment whether the feed
 * already exists, and opens either an unsubscribe or a subscribe confirmation with matching
 * listeners built on this activity.
 */
package info.selmevia.podcast.player;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Two-page podcast detail for a directory entry passed as the "feedJson" extra: the intro
 * (DetailFragment) and the episode preview (ChannelPreviewFragment). The action bar's subscribe item
 * subscribes or unsubscribes from either page.
 */
public class NewDetailActivity extends AppCompatActivity {

	Context context = this;

	/**
	 * The raw feedJson extra; getFeedUrl parses it again on every call.
	 */
	String json = "";

	/**
	 * Feed URL computed once in onCreate, after the empty check.
	 */
	String detailSource = "";

	DetailPagerAdapter pagerAdapter;

	/**
	 * Created in onCreate with a loading message. NewDetailSubscribeTask shows it before its
	 * background work, null-checks it, and dismisses it when progress reaches 100 or the task
	 * finishes.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyTheme(this.context, this, true);

		json = getIntent().getStringExtra("feedJson");
		// With no entry, nothing else is set up, pagerAdapter included, and the activity closes.
		if (json == null || json.equals("")) {
			finish();
			return;
		}
		detailSource = getFeedUrl();

		setContentView(R.layout.activity_new_detail);

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(R.string.loading));

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(new DetailPageChangeListener(this));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(context.getString(R.string.channel_detail));
	}

	/**
	 * The "url" member of the JSON entry, cleaned the same way DetailPagerAdapter cleans it.
	 */
	final String getFeedUrl() {
		// Malformed JSON makes the Gson parser throw here, and so does onCreate, which calls this
		// method.
		JsonElement e = new JsonParser().parse(json);
		if (e.isJsonObject() && e.getAsJsonObject().get("url") != null) {
			// toString gives the member's JSON text, so a string value reaches normalizeUrl with
			// its quotes.
			return AppUtils.normalizeUrl(e.getAsJsonObject().get("url").toString());
		}
		// JSON that is not an object, or has no url member, gives an empty string.
		return "";
	}

	/**
	 * OK of the unsubscribe confirmation: the intro page removes the channel and redraws its
	 * button.
	 */
	final void onConfirm() {
		// If the adapter has not created the intro page yet, confirming does nothing.
		if (pagerAdapter.detailFragment != null) {
			((DetailFragment) pagerAdapter.detailFragment).unsubscribe();
		}
	}

	private void showSubscribeDialog() {
		// Without a network, neither dialog opens; only a toast is shown.
		if (!AppUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, context.getString(R.string.fail_connect), Toast.LENGTH_SHORT).show();
		} else if (SubscriptionFragment.feedExists(context, getFeedUrl())) {
			AppUtils.showConfirmDialog(context, context.getString(R.string.unsubscribe_title), getFeedUrl(),
					context.getString(R.string.ok), context.getString(R.string.cancel),
					new DetailConfirmListener(this), new DetailDismissListener(this));
		} else {
			AppUtils.showConfirmDialog(context, context.getString(R.string.subscribe), getFeedUrl(),
					context.getString(R.string.ok), context.getString(R.string.cancel),
					new DetailSubscribeConfirmListener(this), new DetailCancelListener(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Added in code, always titled with the subscribe string whatever the feed's state; the
		// dialog chosen on tap decides the action.
		menu.add(Menu.NONE, R.id.action_subscribe, Menu.NONE, R.string.subscribe);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else if (item.getItemId() == R.id.action_subscribe) {
			showSubscribeDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
