/*
 * Saves the text of a dialog's input field as a new custom category, then runs a callback supplied
 * by the caller and closes the dialog.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.concurrent.Callable;

final class ConfirmSaveClickListener implements DialogInterface.OnClickListener
{
    private EditText input;
    private Context context;
    private Callable onSave;

    ConfirmSaveClickListener(EditText input, Context context, Callable onSave)
    {
        this.input = input;
        this.context = context;
        this.onSave = onSave;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String catName = input.getText().toString();
        PodcastDatabase database = new PodcastDatabase(context);
        Category category = new Category();
        category.title = catName;
        category.orderNum = 0;
        // The row is inserted first so its generated id, narrowed from long to int, is known
        // before the order number is updated.
        category.id = (int) database.insertCustomCat(category);
        // orderNum becomes whatever updateCustomCat returns, replacing the 0 used for the insert.
        category.orderNum = database.updateCustomCat(category);
        database.close();
        // A failing callback is only logged, and the dialog is still dismissed below.
        try {
            onSave.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.dismiss();
    }
}
