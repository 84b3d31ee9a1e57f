package info.selmevia.podcast.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.Glide;

// Loads a channel image so that its color can be stored for the channel.
final class ChannelIconHandler extends Handler {
    ChannelIconHandler(Looper looper) {
        super(looper);
    }
    /**
     * message.obj must be a ChannelIconRequest; its label gives the image URL and its index the
     * channel id.
     */
    @Override public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Without an app context the message is ignored.
        if (BGService.appContext != null) {
            ChannelIconRequest request = (ChannelIconRequest) message.obj;
            String url = AppUtils.toImageUrl(request.label);
            int index = request.index;
            Glide.with(BGService.appContext).load(url).asBitmap()
                    .placeholder(R.drawable.channel_default_small)
                    .into(new ChannelColorTarget(this, 24, 24, index));
        }
    }
}
