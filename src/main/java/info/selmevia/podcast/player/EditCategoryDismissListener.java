/*
 * Keeps the context and EditText given at construction and passes both to AppUtils.hideKeyboard
 * when the dialog it is set on is dismissed.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Hides the soft keyboard for the input whenever the dialog is dismissed, however it closes.
 */
final class EditCategoryDismissListener implements DialogInterface.OnDismissListener
{
    private Context context;
    private EditText input;

    EditCategoryDismissListener(Context context, EditText input) {
        this.context = context;
        this.input = input;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AppUtils.hideKeyboard(this.context, this.input);
    }
}
