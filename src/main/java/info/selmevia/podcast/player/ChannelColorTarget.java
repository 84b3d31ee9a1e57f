/*
 * Glide target that finds a channel image's dominant color and saves it as that channel's stored
 * color.
 */
package info.selmevia.podcast.player;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class ChannelColorTarget extends SimpleTarget {
    private int channelId;

    ChannelColorTarget(ChannelIconHandler channelIconHandler, int unused1, int unused2, int channelId) {
        // The image is always requested at 24 by 24 pixels, which is enough for a color average
        // and keeps decoding cheap.
        super(24, 24);
        this.channelId = channelId;
    }
    public final void onResourceReady(Object resource, GlideAnimation transition) {
        Bitmap bitmap = (Bitmap) resource;
        int color = AppUtils.getDominantColor(bitmap);
        // A database helper is opened for each result and closed after the update, so none is held
        // between loads.
        PodcastDatabase databaseHelper = new PodcastDatabase(BGService.appContext);
        Channel channel = databaseHelper.getChannel(this.channelId);
        channel.colorNum = color;
        databaseHelper.updateChannel(channel);
        databaseHelper.close();
    }

    /**
     * A failed load is only printed, and the channel keeps its previous color.
     */
    public final void onLoadFailed(Exception exception, Drawable placeholder) {
        exception.printStackTrace();
    }
}
