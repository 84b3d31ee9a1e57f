/*
 * Dialog handler that backs up the podcast database and reports the result in a toast. It opens a
 * PodcastDatabase on the activity's context and asks it to back itself up. It closes the database
 * on both the normal path and the IOException path.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.IOException;

final class ExportDatabaseListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ExportDatabaseListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        PodcastDatabase db = new PodcastDatabase(this.activity.context);
        try {
            boolean exported = db.backupDatabase(this.activity.context);
            db.close();

            // A false return means the backup did not happen, and the failure toast shows; the
            // success message names the export directory from AppUtils.
            if (exported) {
                Toast.makeText(this.activity.context, this.activity.context.getString(R.string.file_exported, AppUtils.getExportDir()), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity.context, this.activity.context.getString(R.string.file_export_failed), Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
            db.close();
            Toast.makeText(this.activity.context, this.activity.context.getString(R.string.file_export_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
