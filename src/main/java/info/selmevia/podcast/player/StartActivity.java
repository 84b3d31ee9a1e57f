/*
 * Launches as a screen with no UI. It keeps the data URI of the launching intent if there is one,
 * and stores false under "exit" in the default preferences. It then starts BGService with
 * "startbyuser" set to true, adding the URI as an extra when it is non-empty, and finishes.
 */
package info.selmevia.podcast.player;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class StartActivity extends Activity {
    private SharedPreferences prefs;
    private String intentUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if(intent != null){
            Uri u = intent.getData();
            if(u != null){
                intentUrl = u.toString();
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("exit", false);
        // commit writes the flag synchronously, before the service is started below.
        editor.commit();

        Intent intent1 = new Intent();
        intent1.putExtra("startbyuser", true);

        if(intentUrl != null && !intentUrl.equals("")){

            if(intentUrl.startsWith("")){
                intentUrl = intentUrl.replace("", "http://");
            }

            intent1.putExtra("", intentUrl);
        }


        intent1.setClass(this, BGService.class);
        startService(intent1);
        finish();
    }
}
