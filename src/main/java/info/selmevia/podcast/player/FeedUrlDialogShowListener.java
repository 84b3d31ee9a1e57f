/*
 * Runs once the add-feed dialog is shown and replaces its positive button's click handler with
 * FeedUrlPositiveListener. A handler installed this way bypasses the dialog's automatic dismissal,
 * so the dialog stays open after an invalid entry. The fields are package-private so that listener
 * can read them.
 */
package info.selmevia.podcast.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class FeedUrlDialogShowListener implements DialogInterface.OnShowListener {
    final SubscriptionFragment fragment;
    final AlertDialog dialog;
    final Context context;
    final EditText urlInput;
    FeedUrlDialogShowListener(SubscriptionFragment fragment,
                              AlertDialog dialog, Context context, EditText urlInput){
        this.fragment = fragment;
        this.dialog = dialog;
        this.context = context;
        this.urlInput = urlInput;
    }


    @Override
    public final void onShow(DialogInterface d) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new FeedUrlPositiveListener(this));
    }
}
