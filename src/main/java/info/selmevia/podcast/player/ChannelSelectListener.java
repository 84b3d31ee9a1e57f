/*
 * When the dialog it is attached to is dismissed for any reason, it posts
 * "update_item_select_mc_complete" through AppUtils.sendEvent; the fragment argument is not kept.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class ChannelSelectListener implements DialogInterface.OnDismissListener {
    ChannelSelectListener(UpdateFragment updateFragment) {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AppUtils.sendEvent("update_item_select_mc_complete");
    }
}
