/*
 * Dialog handler that restores the app's "podcast" database from the copy in the export directory.
 * If that file exists, it is copied over the live database file, the database is opened once and
 * closed, and the import-success dialog is shown. If no export file exists, a toast names the
 * export directory that was searched. An IOException is printed and ends the click with no message
 * to the user.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class ImportDatabaseListener implements DialogInterface.OnClickListener {
    private MainActivity activity;

    ImportDatabaseListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {

        boolean dbRestored = false;

        try {
            String exportPath = AppUtils.getExportDir() + "/podcast";
            File checkFile = new File(exportPath);
            if (checkFile.exists()) {

                PodcastDatabase db = new PodcastDatabase(this.activity.context);

                String currentDBPath = this.activity.context.getDatabasePath("podcast").getPath();

                // The helper is closed before its file is overwritten.
                db.close();

                // Despite the names, currentDB is the exported file and backupDB is the app's live
                // database path.
                File currentDB = new File(exportPath);
                File backupDB = new File(currentDBPath);

                if (currentDB.exists()) {
                    // Copy the exported database over the app's database
                    AppUtils.copyFile(new FileInputStream(currentDB), new FileOutputStream(backupDB));

                    // Opens the database once on the copied file and closes it again at once.
                    db.getWritableDatabase().close();

                    dbRestored = true;
                } else {
                    dbRestored = false;
                }

                db.close();

                if (dbRestored) {
                    MainActivity.showImportSuccessDialog(this.activity);
                }
            } else {
                Toast.makeText(this.activity.context, this.activity.context.getString(R.string.no_export_file_found, AppUtils.getExportDir()), Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
