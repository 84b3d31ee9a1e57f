/*
 * Checks the launch path in one run. It resolves the launcher Intent to StartActivity, confirms
 * that StartActivity finishes and starts BGService, and runs that service's start command. It then
 * opens the MainActivity the service started and checks its tab bar.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Launcher -> StartActivity -> BGService -> MainActivity with its tabs. */
    @Test
    public void launcherStartsServiceWhichOpensMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one activity answers the launcher Intent in this package.
        assertEquals(1, found.size());
        assertEquals(StartActivity.class.getName(), found.get(0).activityInfo.name);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // StartActivity has finished by the end of its own setup.
        assertTrue(start.isFinishing());
        // The shadow records services that were started but not run; the test takes the one
        // StartActivity sent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BGService.class.getName(), service.getComponent().getClassName());
        // Creates the service and delivers a start command with flags 0 and start id 1, as the
        // system would.
        Robolectric.buildService(BGService.class, service).create().startCommand(0, 1);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Runs work posted to the main looper during setup before the tabs are counted.
        ShadowLooper.idleMainLooper();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertTrue(tabs.getTabCount() >= 3);
    }
}
