/*
 * Hosts the settings screen. A SettingsFragment is placed into R.id.content through the framework
 * fragment manager, while the reminder time dialogs go through the support fragment manager. A
 * SettingsChangeListener is registered on the default shared preferences in onCreate and
 * unregistered in onDestroy. Leaving the screen reloads AppPrefs in onPause, and finish reports
 * RESULT_OK to the caller only when settingsChanged is true.
 */
package info.selmevia.podcast.player;

import android.support.v4.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public class AppPreferenceActivity extends AppCompatActivity {
	private SharedPreferences preferences;
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	boolean settingsChanged = false;
	/**
	 * Static, so it holds whichever instance ran onCreate most recently.
	 */
	static Context appContext;
	private ReminderTimeDialog reminderOnDialog, reminderOffDialog;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		appContext = this;

		AppUtils.applyTheme(this, this, true);

		setContentView(R.layout.activity_pref);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferenceListener = new SettingsChangeListener(this);
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			setTitle(appContext.getString(R.string.action_settings));
		}

		FragmentTransaction transaction = getFragmentManager().beginTransaction();

		SettingsFragment frag = new SettingsFragment();
		// The fragment gets a back reference to this activity before the transaction is committed.
		frag.activity = this;
		transaction.replace(R.id.content, frag);

		transaction.commit();
	}

	/**
	 * Removes any earlier "reminder_off_dialog", then shows a new one under that tag, both through
	 * the support fragment manager. The off dialog is built with true.
	 */
	public final void showReminderOffDialog() {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("reminder_off_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.commit();

		reminderOffDialog = ReminderTimeDialog.newInstance(true);
		reminderOffDialog.show(getSupportFragmentManager(), "reminder_off_dialog");
	}

	/**
	 * Same remove-then-show steps as the off dialog, under the tag reminder_on_dialog and built
	 * with false.
	 */
	public final void showReminderOnDialog() {
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("reminder_on_dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.commit();

		reminderOnDialog = ReminderTimeDialog.newInstance(false);
		reminderOnDialog.show(getSupportFragmentManager(), "reminder_on_dialog");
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

	@Override
	protected void onPause() {
		super.onPause();
		// Reloads the saved values into AppPrefs each time the screen goes to the background, so
		// values written here are read again.
		AppPrefs.getInstance(this.appContext).loadSettings();
	}

	@Override
	protected void onDestroy() {
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onDestroy();
	}

	@Override
	public void finish() {
		// The result code tells the starting activity whether settingsChanged was set; false gives
		// RESULT_CANCELED.
		if (settingsChanged) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}
}
