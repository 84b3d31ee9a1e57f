/*
 * Application subclass whose lifecycle overrides only call through to the superclass. Its real job
 * is holding process-wide static references to the main activity and the background service, which
 * the setters fill and the getters return.
 */
package info.selmevia.podcast.player;

import android.app.Application;
import android.content.res.Configuration;

public class Appi extends Application {
	private static MainActivity mainActivity = null;
	private static BGService bgService = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static void setMainActivity(MainActivity activity) {
		mainActivity = activity;
	}

	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	/**
	 * Returns the same reference as getMainActivity.
	 */
	public static MainActivity getCurrentActivity() {
		return mainActivity;
	}

	public static void setBGService(BGService bg) {
		bgService = bg;
	}

	public static BGService getBGService() {
		return bgService;
	}

	public static void finishMainActivity() {
		try {
			if (mainActivity != null) {
				// An activity that is already finishing is left alone and its reference is kept;
				// otherwise it is finished and the reference is cleared.
				if (!mainActivity.isFinishing()) {
					mainActivity.finish();
					mainActivity = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
