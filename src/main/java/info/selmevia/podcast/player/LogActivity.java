/*
 * Reads the whole log file line by line into a StringBuilder during onCreate and puts the text
 * into one TextView; the up arrow finishes the activity.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Shows the debug log that AppUtils.writeLog appends to "log.txt" in the app's root folder.
 */
public class LogActivity extends AppCompatActivity {
	private Context context = this;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		AppUtils.applyTheme(context, this, true);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_log);

		StringBuilder sb = new StringBuilder();
		// Lines read before an IOException stay in sb and are still shown, because setText runs
		// after the catch.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(AppUtils.getRootFolder() + "/log.txt"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings, so each line gets '\n' back; a two-line file "a",
				// "b" shows as "a\nb\n".
				sb.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			// no log written yet (or storage unavailable): the screen stays empty
		}
		((TextView) findViewById(R.id.tvLog)).setText(sb.toString());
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
