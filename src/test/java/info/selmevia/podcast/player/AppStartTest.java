package info.selmevia.podcast.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** J1: launcher -> StartActivity -> BGService -> MainActivity with its tabs. */
    @Test
    public void launcherStartsServiceWhichOpensMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertTrue(start.isFinishing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BGService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BGService.class, service).create().startCommand(0, 1);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertTrue(tabs.getTabCount() >= 3);
    }
}
