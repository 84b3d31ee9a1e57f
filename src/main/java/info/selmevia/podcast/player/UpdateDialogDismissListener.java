package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {
    UpdateDialogDismissListener(UpdateFragment updateFragment) {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AppUtils.sendEvent("update_item_select_mc_complete");
    }
}
