/*
 * Opens a confirmation message dialog when a view is clicked, using the title, message and option
 * captured at construction and an OK button.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener
{

    private String title;
    private String message;
    private Context context;
    private int option;

    ConfirmDialogClickListener(Context context, String title, String message, int option)
    {
        this.context = context;
        this.title = title;
        this.message = message;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {

        ConfirmDialogOkListener ok = new ConfirmDialogOkListener(this);
        // The option value is passed on unchanged, so AppUtils.showMessageDialog decides what it
        // selects.
        AppUtils.showMessageDialog(context, title, message, context.getString(R.string.ok), ok, option);
    }
}
