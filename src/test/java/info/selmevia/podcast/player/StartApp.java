/*
 * Drives the real startup chain under Robolectric, where each component is created by hand from
 * the intent the previous one queued. StartActivity must be set up before its service intent can
 * be taken from the shadow application. The service must run startCommand before the MainActivity
 * intent exists in the queue. Native graphics mode makes draw() render real pixels, so the saved
 * PNG shows the laid-out screen.
 */
package info.selmevia.podcast.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as its host does (run with `mvn -B test -Pstart`, optionally -Dfeed=URL): the launcher intent goes to
 * StartActivity, the service it starts opens the main screen, the main looper runs, and the screen is printed and
 * saved as target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // With no feed property the empty default keeps the launcher intent; any non-empty value
        // replaces it with an ACTION_VIEW intent whose data is that URI.
        String feed = System.getProperty("feed", "");
        if (!feed.isEmpty()) launch = new Intent(Intent.ACTION_VIEW, Uri.parse(feed));
        Robolectric.buildActivity(StartActivity.class, launch).setup();
        // getNextStartedService takes the first service intent that StartActivity queued during
        // setup.
        Intent service = shadowOf(app).getNextStartedService();
        // Arguments are flags 0 and startId 1, as for a first start delivered by the system.
        Robolectric.buildService(BGService.class, service).create().startCommand(0, 1);
        // The intent is the one the service queued in startCommand, so MainActivity starts exactly
        // as the service asked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 30; i++) {
            // Thirty idles of 100 ms advance the paused main looper by 3 seconds in total, running
            // posted and delayed tasks before the screen is read.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        StringBuilder out = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            boolean selected = i == tabs.getSelectedTabPosition();
            // The selected tab is bracketed, e.g. three tabs with index 1 selected print "Tabs: A
            // [B] C".
            out.append(selected ? " [" : " ").append(main.viewPager.getAdapter().getPageTitle(i)).append(selected ? "]" : "");
        }
        View player = main.findViewById(R.id.bottomPlayerLayout);
        // isShown is false when the view or any ancestor is not visible, hence the "(hidden)"
        // marker.
        out.append("\nMini player").append(player.isShown() ? ": " : " (hidden): ")
                .append(((TextView) player.findViewById(R.id.tvTitle)).getText())
                .append(" / ").append(((TextView) player.findViewById(R.id.tvSubTitle)).getText());
        System.out.println(out);
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM working directory, which under Maven is the
        // project root.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
