/*
 * Receives the channel artwork for the player notification and puts it into BGService's shared
 * bitmap state. A result is kept only if it still belongs to BGService.currentImageUrl. Otherwise
 * the default icon is shown and a new load starts for the current URL, so a slow old load can't
 * overwrite newer artwork.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class ChannelImageTarget extends SimpleTarget {
    private String feedUrl;
    private String imageFileName;
    private Context context;

    ChannelImageTarget(int width, int height, String feedUrl, String imageFileName, Context context) {
        super(width, height);
        this.feedUrl = feedUrl;
        this.imageFileName = imageFileName;
        this.context = context;
    }
    public final void onResourceReady(Object resource, GlideAnimation transition) {
        Bitmap bitmap = (Bitmap) resource;
        Log.d(MainActivity.TAG, "onResReady");
        // Stale check: the feed may have changed while the image was loading. For example, a load
        // started for feed A that finishes after feed B became current falls to the else branch.
        if (feedUrl.equals(BGService.currentImageUrl)) {
            BGService.channelBitmap = bitmap;
            BGService.loadedImageUrl = imageFileName;
            // The notification is redrawn at once so it shows the new bitmap.
            BGService.showPlayerNotification(BGService.appContext);
        } else {
            BGService.channelBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.channel_default_small);
            BGService.loadedImageUrl = "";
            // The default icon stays in place until this new load ends up back here.
            BGService.loadFeedImage(this.context, BGService.currentImageUrl);
            Log.d(MainActivity.TAG, "#re-load: loadFeedImage");
        }
    }

    /**
     * There is no retry. The default icon stays and the empty loadedImageUrl records that no
     * artwork is loaded.
     */
    public final void onLoadFailed(Exception e, Drawable defaultDrawable) {
        Log.d(MainActivity.TAG, "onLoadFailed");
        BGService.channelBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.channel_default_small);
        BGService.loadedImageUrl = "";
    }
}
