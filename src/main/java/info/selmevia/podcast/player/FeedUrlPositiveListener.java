/*
 * Validates the URL typed into the add-feed dialog and subscribes to it when it passes.
 */
package info.selmevia.podcast.player;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

final class FeedUrlPositiveListener implements View.OnClickListener {
    private FeedUrlDialogShowListener dialogHolder;

    FeedUrlPositiveListener(FeedUrlDialogShowListener dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick(View view) {
        // Checks run in this order: network, then a matching channel already in the database, then
        // empty input. Only a non-empty, new URL entered while online starts the add and closes
        // the dialog. Every failed check leaves the dialog open for correction.
        if (AppUtils.isNetworkAvailable(dialogHolder.context)) {
            // Surrounding whitespace is trimmed, so input consisting only of spaces counts as
            // empty.
            String url = dialogHolder.urlInput.getText()
                    .toString().trim();
            
            if (SubscriptionFragment.feedExists(dialogHolder.context, url)){
                Toast.makeText(dialogHolder.context, dialogHolder.fragment.activity.getString(R.string.feed_duplicated), Toast.LENGTH_SHORT).show();
            }else{
                if (url.equals("")) {
                    dialogHolder.urlInput.setError(dialogHolder.context
                            .getString(R.string.please_enter_feed_url));
                } else {
                    dialogHolder.fragment.addFeed(url);
                    dialogHolder.dialog.dismiss();
                }
            }
            
        } else {
            // When offline, the snackbar is anchored to the fragment's add button, not to the
            // dialog.
            Snackbar.make(dialogHolder.fragment.fab,
                    dialogHolder.context.getString(R.string.fail_connect),
                    Snackbar.LENGTH_SHORT).show();
        }
    }
}
