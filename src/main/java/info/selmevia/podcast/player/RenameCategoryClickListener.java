/*
 * Handles the confirm button of a rename dialog. It trims the text from the EditText, writes it as
 * the title of the stored custom category with that id, and then calls onRename, so any follow-up
 * runs after the database write and close. The dialog is dismissed in every case.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.concurrent.Callable;

/**
 * Renames an existing custom category, then runs onRename.
 */
final class RenameCategoryClickListener implements DialogInterface.OnClickListener
{
    private EditText input;
    private Context context;
    private Category item;
    /**
     * Raw Callable; its return value is ignored.
     */
    private Callable onRename;

    RenameCategoryClickListener(EditText _input, Context context, Category item, Callable onRename)
    {
        this.input = _input;
        this.context = context;
        this.item = item;
        this.onRename = onRename;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are dropped, so "  News " is stored as "News".
        String newName = input.getText().toString().trim();
        // A name that is blank after trimming skips both the update and the callback; the dialog
        // still closes.
        if (!newName.equals("")) {
            PodcastDatabase database = new PodcastDatabase(context);
            // The stored row is re-read by id, so only its name changes.
            Category category = database.getCustomCat(item.id);
            category.title = newName;
            database.updateCustomCat(category);
            // The database is closed before onRename runs.
            database.close();
            try {
                onRename.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }
}
