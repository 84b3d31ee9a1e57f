/*
 * Ad callbacks for SpringActivity: a loaded ad reveals the activity's ad layout, a failed load
 * hides the ad and logs the error code, and opening an ad is only logged.
 */
package info.selmevia.podcast.player;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

final class SpringAdListener extends AdListener
{

    public final void onAdLoaded()
    {
        activity.showAdLayout(activity.adLayout);
        Log.d(MainActivity.TAG, "onAdLoaded");
        super.onAdLoaded();
    }

    public final void onAdFailedToLoad(int i)
    {
        super.onAdFailedToLoad(i);
        activity.hideAd();
        Log.d(MainActivity.TAG, (new StringBuilder("onAdFailedToLoad:")).append(i).toString());
    }

    public final void onAdOpened()
    {
        Log.d(MainActivity.TAG, "onAdOpened");
        super.onAdOpened();
    }

    private SpringActivity activity;

    SpringAdListener(SpringActivity springactivity)
    {
        super();
        activity = springactivity;
    }
}
