/*
 * Hides the soft keyboard of a dialog's text field once the dialog is dismissed, whether by a
 * button, a back press or a cancel.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class AddCategoryDismissListener implements DialogInterface.OnDismissListener
{
    private Context context;
    private EditText input;

    AddCategoryDismissListener(Context context, EditText input) {
        this.context = context;
        this.input = input;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppUtils.hideKeyboard(this.context, this.input);
    }
}
