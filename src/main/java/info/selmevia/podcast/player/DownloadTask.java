/*
 * Runs one episode download in the background. It checks connectivity and the Wi-Fi preference,
 * connects, and follows a 301, 302 or 303 response to the Location target. It records the server's
 * content length in the download table, skips the transfer when the existing file is already
 * complete, streams the body to disk while publishing progress, then verifies the byte count.
 * Every failure path calls cancel, so AsyncTask delivers the result to onCancelled instead of
 * onPostExecute, and both clear isRunning. doInBackground expects params in the order id, url,
 * file path, title.
 */
package info.selmevia.podcast.player;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * Raw AsyncTask, so each callback casts: params to String[], progress to Integer[], result to
 * String.
 */
public final class DownloadTask extends AsyncTask {
    /**
     * Passed to BGService.updateDownloadNotification. download() sets it to 10000 when a job starts.
     */
    public static int timeout = 1000;
    /**
     * Static, so it reflects whichever task last started or finished; download sets it true and
     * both end callbacks set it false.
     */
    public static boolean isRunning = false;

    private String url = "";
    private String filePath = "";
    private String episodeTitle = "";
    /**
     * Stays false during the transfer, so notifications sent while bytes arrive carry false; it is
     * settled before onPostExecute publishes 100.
     */
    private boolean downloaded = false;

    protected final void onCancelled(Object result) {
        super.onCancelled((String)result);
        Log.d(MainActivity.TAG, "^^^^^ Download job cancelled.");
        // Reached after any cancel call in download, including the no-network and already-complete
        // cases.
        isRunning = false;
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute((String)result);

        if (!isCancelled()) {
            // The loop only publishes multiples of 3, which top out at 99, so this final 100 marks
            // the end of a finished job.
            publishProgress(new Integer[]{100});
            AppUtils.logEvent("download_complete", url, filePath, true);
            AppUtils.logMessage("Download Job PostExecute");
        }

        isRunning = false;
    }

    protected final void onProgressUpdate(Object[] progress) {
        Integer[] progressArray = (Integer[])progress;

        super.onProgressUpdate(progressArray);
        if (!isCancelled()) {
            BGService.updateDownloadNotification(timeout, episodeTitle, progressArray[0], downloaded);
        }
    }

    protected final Object doInBackground(Object[] params) {
        return this.download((String[])params);
    }

    private String download(String... params) {
        isRunning = true;
        InputStream stream = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        // Set before any work so every notification from this job uses the larger value.
        timeout = 10000;

        try {
            // A non-numeric id throws NumberFormatException, which the generic handler catches and
            // then cancels the job.
            int downloadId = Integer.parseInt(params[0]);
            this.url = params[1];
            this.filePath = params[2];
            this.episodeTitle = params[3];

            Log.d(MainActivity.TAG, "*** NEW JOB RECEIVED:" + episodeTitle);

            boolean isInternetOn = AppUtils.isNetworkConnected(BGService.appContext);
            boolean isWifiOn = AppUtils.isWifiConnected(BGService.appContext);
            boolean proceed = true;
            // With no network, or with Wi-Fi required but absent, the job cancels without opening
            // a connection.
            if (!isInternetOn) {
                cancel(true);
                proceed = false;
            } else if (AppPrefs.downloadRequireWifi && !isWifiOn) {
                cancel(true);
                proceed = false;
            }

            if (proceed) {
                URL downloadUrl = new URL(this.url);
                connection = (HttpURLConnection)downloadUrl.openConnection();

                connection.connect();

                //handle URL redirection
                boolean redirectFlag = false;
                int responseCode = connection.getResponseCode();

                //ignore download since error occurred
                boolean errorFlag = false;

                if (responseCode != 200) {
                    // 301, 302 and 303 lead to a second connection; non-200 codes outside both
                    // lists, such as 206 or 304, fall through and the body is read.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 303) {
                        redirectFlag = true;
                    } else if (responseCode == 502 || responseCode == 405 || responseCode == 400 || responseCode == 403 || responseCode == 404 || responseCode == 408 || responseCode == 409 || responseCode == 413 || responseCode == 504 || responseCode == 410 || responseCode == 500 || responseCode == 406 || responseCode == 402 || responseCode == 412 || responseCode == 407 || responseCode == 500 || responseCode == 503 || responseCode == 401) {
                        errorFlag = true;
                    }
                }

                if (redirectFlag) {
                    String newDownloadUrl = connection.getHeaderField("Location");
                    connection.getHeaderField("Set-Cookie");
                    // Resolving Location against the first URL lets a relative redirect target
                    // work.
                    downloadUrl = new URL(downloadUrl, newDownloadUrl);
                    connection = (HttpURLConnection)downloadUrl.openConnection();
                }

                if (!errorFlag) {
                    stream = connection.getInputStream();
                    // getContentLength returns -1 when no length is sent, which disables both the
                    // progress math and the length check below.
                    long newDownloadSize = connection.getContentLength();

                    long oldDownloadSize = 0;

                    //for adding recent file size to the record.
                    if (BGService.appContext != null) {
                        // Reads the previously stored size before saveDownloadSize overwrites it,
                        // since that old value decides whether an existing file is already
                        // complete.
                        PodcastDatabase db = new PodcastDatabase(BGService.appContext);
                        DownloadItem item = db.getDownload(downloadId);
                        db.close();

                        if (item != null) {
                            oldDownloadSize = item.sizeNum;
                        }
                    }

                    saveDownloadSize(downloadId, newDownloadSize);

                    // With no stored size (no row, no context, or sizeNum 0) the existing-file
                    // check is skipped and the file is rewritten.
                    if (oldDownloadSize != 0) {
                        if (AppUtils.fileExists(filePath)) {
                            // A complete earlier file cancels the job, so the write below is
                            // skipped and the file is kept; an incomplete one is overwritten.
                            if (AppUtils.isDownloadComplete(url, oldDownloadSize)) {
                                Log.d(MainActivity.TAG, " (.) Detected downloaded complete -> Cancelled:" + episodeTitle);
                                cancel(true);
                            } else {
                                Log.d(MainActivity.TAG, " (.) Detected downloaded incomplete -> Re-download:" + episodeTitle);
                            }
                        } else {
                            Log.d(MainActivity.TAG, " (.) File not found:" + episodeTitle);
                        }
                    }

                    // cancel() only sets a flag, so this check is what actually skips the write.
                    // Lack of storage space also skips it and cancels the job.
                    if (!isCancelled() && AppUtils.hasStorageSpace(true)) {
                        byte[] data = new byte[8192];
                        int total = 0;
                        int count;

                        int lastProgress = -1;

                        //progress is published every 3%
                        output = new FileOutputStream(filePath);
                        while ((count = stream.read(data)) != -1) {
                            total += count;

                            if (newDownloadSize != -1L) {
                                // Example: 2,457,600 of 8,192,000 bytes gives 30, a multiple of 3,
                                // so it is published; a jump from 32 to 34 within one chunk means
                                // 33 is never sent.
                                int progress = (int)((float)total / (float)newDownloadSize * 100.0F);
                                // Clamped because a server can send more bytes than its declared
                                // length.
                                if (progress > 100) {
                                    progress = 100;
                                }

                                // lastProgress keeps a percentage that holds over several chunks
                                // from being published again.
                                if (lastProgress != progress) {
                                    if (progress % 3 == 0) {
                                        publishProgress(new Integer[]{progress});
                                    }

                                    lastProgress = progress;
                                }
                            }

                            output.write(data, 0, count);
                        }

                        output.flush();
                        output.close();

                        //check if downloaded completely
                        downloaded = true;

                        if (newDownloadSize != -1L) {
                            long downloadedDataLen = total;

                            // Example: 4,200,000 bytes read against a declared 5,000,000 deletes
                            // the partial file and leaves downloaded false.
                            if (downloadedDataLen < newDownloadSize) {
                                //delete the partial file
                                //failed download -> mark as not downloaded
                                try {
                                    File f = new File(filePath);
                                    f.delete();
                                    downloaded = false;
                                    Log.d(MainActivity.TAG, "  (f) Incomplete download: " + episodeTitle + " " + downloadedDataLen + " / " + newDownloadSize);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                downloaded = true;
                                Log.d(MainActivity.TAG, "  (f) Success download: " + episodeTitle + " " + downloadedDataLen + " / " + newDownloadSize);
                            }
                        } else {
                            // Without a declared length no check is possible, so downloaded stays
                            // true.
                            Log.d(MainActivity.TAG, " > len = -1");
                        }

                        if (downloaded) {
                            File file = new File(filePath);
                            // The size on disk replaces the header size in the table; a missing or
                            // empty file leaves the header value stored earlier.
                            long actualSize = -1;
                            if (file.exists()) {
                                actualSize = file.length();
                            }
                            if (actualSize > 0) {
                                saveDownloadSize(downloadId, actualSize);
                            }

                            AppUtils.logMessage("   (v) Check downloaded completely: " + episodeTitle + " " + actualSize);
                            Log.d(MainActivity.TAG, "   (v) Check downloaded completely: " + episodeTitle + " " + actualSize);
                        } else {
                            AppUtils.logMessage("   (x) Check download failed: " + this.episodeTitle + " " + AppUtils.describeFile(this.filePath));
                            Log.d(MainActivity.TAG, "   (x) Check download failed: " + this.episodeTitle + " " + AppUtils.describeFile(this.filePath));
                        }
                    } else {
                        cancel(true);
                    }
                } else {
                    cancel(true);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            cancel(true);
        } catch (InterruptedIOException e) {
        } catch (IOException e) {
            // The InterruptedIOException catch above must come first because it is a subclass of
            // IOException. It swallows the interruption without calling cancel, so the task ends
            // through the normal result path unless it was already cancelled.
            e.printStackTrace();
            cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
            cancel(true);
        } finally {
            // Streams are closed here on every path; output was already closed after a full write,
            // and closing a FileOutputStream again has no effect.
            try {
                if (stream != null) {
                    stream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The URL goes to whichever of onPostExecute or onCancelled runs.
        return url;
    }

    /**
     * Rewrites every column of the download row with the values just read, changing only sizeNum.
     * Sizes of 0 or less, such as a -1 content length, leave the row unchanged, as do unknown ids
     * and a null context.
     */
    private static void saveDownloadSize(int downloadId, long downloadSize) {
        if (BGService.appContext != null) {
            PodcastDatabase db = new PodcastDatabase(BGService.appContext);
            DownloadItem item = db.getDownload(downloadId);

            if (item != null && downloadSize > 0) {
                item.sizeNum = downloadSize;

                new Date();

                DownloadItem args = item;

                // Opens a writable handle on the same helper; both the handle and the helper are
                // closed before returning.
                SQLiteDatabase dbUpdate = db.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("name", args.name);
                values.put("url", args.url);
                values.put("filename", args.filename);
                values.put("bDownloadedNum", Long.valueOf(args.downloadedNum));
                values.put("bProcessedNum", Long.valueOf(args.processedNum));
                values.put("bErrorNum", Long.valueOf(args.errorNum));
                values.put("bDeletedNum", Long.valueOf(args.deletedNum));
                values.put("bReadNum", Long.valueOf(args.readNum));
                values.put("orderNum", Long.valueOf(args.orderNum));
                values.put("channelIdfk", Long.valueOf(args.channelIdfk));
                values.put("typeIdfk", Long.valueOf(args.typeIdfk));
                values.put("feedIdfk", Long.valueOf(args.feedIdfk));
                values.put("bAudioNum", Long.valueOf(args.audioNum));
                values.put("sizeNum", Long.valueOf(args.sizeNum));
                values.put("size", Long.valueOf(args.size));
                values.put("xml", args.xml);
                values.put("image", args.image);
                values.put("tag", args.tag);
                values.put("retryNum", Long.valueOf(args.retryNum));
                values.put("errorMessage", args.errorMessage);
                // update
                dbUpdate.update("download",
                        values,
                        "idpk=?",
                        new String[]{String.valueOf(args.id)});
                dbUpdate.close();
            }

            db.close();
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

}
