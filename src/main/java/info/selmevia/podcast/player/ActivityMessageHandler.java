/*
 * Shows a pop-up message in the current main activity: a message with what 0 carries a
 * MessagePayload whose title, text and url go to showMessage.
 */
package info.selmevia.podcast.player;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageHandler extends Handler {
    ActivityMessageHandler() {
    }
    @Override public final void handleMessage(Message message) {
        if (message.what == 0) {
            MessagePayload payload = (MessagePayload) message.obj;
            if (BGService.appContext != null && payload != null) {
                MainActivity activity = Appi.getCurrentActivity();
                // Skipped when no activity is current or it is closing, so a late message is
                // simply dropped.
                if (activity != null && !activity.isFinishing()) {
                    activity.showMessage(payload.title, payload.text, payload.url);
                }
            }
        }
        super.handleMessage(message);
    }
}
