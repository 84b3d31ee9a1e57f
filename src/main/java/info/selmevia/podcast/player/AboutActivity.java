/*
 * Builds the about screen. One text view gets the app's version name followed by a suffix from
 * AppUtils. A second view gets a titled block made of the bundled license.txt asset, then the
 * Google Play services open source license text. The action bar's Up button closes the screen.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AboutActivity extends AppCompatActivity {
	private Context context = this;
	private String versionText = "";

	private TextView versionNameView;
	private TextView licenseView;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		AppUtils.applyTheme(context, this, true);

		// If the package lookup or the suffix call throws, the version line is left empty and the
		// screen still opens.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionText = pInfo.versionName + " " + AppUtils.getVersionSuffix(context);
		} catch (Exception e) {
			e.printStackTrace();
			versionText = "";
		}
		setContentView(R.layout.activity_about);
		versionNameView = (TextView) findViewById(R.id.tvVersionName);
		licenseView = (TextView) findViewById(R.id.tvLicense);

		versionNameView.setText(versionText);

		String licenseContent = "";

		// Two line breaks separate the asset text, which is empty when it could not be read, from
		// the Play services notice.
		licenseContent = this.readLicenseText() + "\n\n"
				+ GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(context);

		AppUtils.setTitledText(licenseView, context.getString(R.string.component_license), licenseContent, context, 13);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(context.getString(R.string.about));
	}

	/**
	 * Copies license.txt from assets byte by byte into a buffer and decodes it with the platform
	 * default charset. If the asset can't be opened the result is empty; if a read fails midway,
	 * whatever was read so far is returned.
	 */
	private String readLicenseText() {
		StringBuilder sb = new StringBuilder();

		try {
			AssetManager am = context.getAssets();
			InputStream inputStream = am.open("license.txt");

			int b;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				b = inputStream.read();
				while (b != -1) {
					buffer.write(b);
					b = inputStream.read();
				}

				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			sb.append(buffer.toString());

		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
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
