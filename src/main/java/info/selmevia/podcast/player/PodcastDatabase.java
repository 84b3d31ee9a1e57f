/*
 * Keeps a podcast player's data in one SQLite file named "podcast", with tables for downloads,
 * channels, episode items, playlist entries, radio entries and custom categories, and maps rows to
 * and from DownloadItem, Channel, EpisodeItem, Episode and Category objects. Most public methods
 * get the helper's database, run one query, insert, update or delete, turn each row into an object
 * by reading every column as a string and parsing the numeric ones, then close the cursor and the
 * database. The static helpers and findItemId instead work on a database handle the caller passes
 * in, and leave that handle open for the caller to close. Channel and episode list order comes
 * from AppPrefs.globalSortingIndex, or for episodes from a per-call sort argument. Reads go
 * through getReadableDatabase, which is overridden at the end of the class to return the writable
 * handle.
 */
package info.selmevia.podcast.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SQLiteOpenHelper opens the file on the first getWritableDatabase call and calls onCreate only
 * when the file does not exist yet. Each method here gets the database from the helper again after
 * an earlier method closed it, so a call reopens the file when needed.
 */
public final class PodcastDatabase extends SQLiteOpenHelper {
	/**
	 * Log tag built from the runtime class name, so messages from this helper are grouped under
	 * the fully qualified class name.
	 */
	private String logTag = this.getClass().getName();
	/**
	 * Shared formatter for the createDate and modifyDate values written by the insert and update
	 * methods; for example a write at half past two in the afternoon gives text such as
	 * "2024-01-05 14:30:00" in the device's default time zone. Locale.US keeps the digits ASCII so
	 * the text sorts and compares like SQLite's own timestamp text. SimpleDateFormat is not
	 * thread-safe, so this one instance stays correct only while one thread at a time formats with
	 * it.
	 */
	final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * Binds the helper to the file name "podcast" at schema version 1, with no custom cursor
	 * factory, so SQLite's default cursors are used.
	 */
	public PodcastDatabase(Context context) {
		super(context, "podcast", null, 1);
	}

	/**
	 * Runs once, when the database file is first created, and builds all six tables in a row; no
	 * table has foreign keys, so the order of the execSQL calls has no effect on the result.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Each table has an autoincrement integer key idpk, which the read methods parse into an
		// int. No column other than createDate has NOT NULL or a default, so any column an insert
		// leaves out is stored as NULL.
		String TABLE_DOWNLOAD = "CREATE TABLE download (idpk INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"name TEXT, url TEXT, filename TEXT, bDownloadedNum INTEGER, bProcessedNum INTEGER, bErrorNum INTEGER, " +
		"bDeletedNum INTEGER, bReadNum INTEGER, " +
		"createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
		"orderNum INTEGER, " +
		"channelIdfk INTEGER, typeIdfk INTEGER, feedIdfk INTEGER, " +
		"bAudioNum INTEGER, sizeNum INTEGER, size INTEGER, xml TEXT, image TEXT, tag TEXT, " +
		"retryNum INTEGER, errorMessage TEXT " +
		");";
		
		// Channel rows hold text fields plus numeric flags and up to five category foreign-key
		// columns and one custom-category column; disableNum is the flag that getEnabledChannels
		// and getEnabledChannelIds filter on with "= 0".
		String TABLE_CHANNEL = "CREATE TABLE channel (idpk INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"title TEXT, link TEXT, language TEXT, copyright TEXT, subtitle TEXT, author TEXT, summary TEXT, " +
		"description TEXT, ownerName TEXT, ownerEmail TEXT, image TEXT, imageoffline TEXT, " +
		"category TEXT, categoryText TEXT, explicitNum INTEGER, catNum INTEGER, xml TEXT, " +
		"orderNum INTEGER, disableNum INTEGER, userDefineName TEXT, " +
		"url TEXT, keyword TEXT, tag TEXT, serverUpdateDate TIMESTAMP, lastRefreshDate TIMESTAMP, " +
		"createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
		"modifyDate TIMESTAMP, " +
		"colorNum INTEGER, audioNum INTEGER, " +
		"cat1Idfk INTEGER, cat2Idfk INTEGER, cat3Idfk INTEGER, cat4Idfk INTEGER, cat5Idfk INTEGER, " +
		"customcatIdfk INTEGER, json TEXT " +
		");";

		// Episode rows link to their channel through channelIdfk; deleteNum = 0 is what getItems
		// uses to keep a row visible, and itemUrl together with channelIdfk is what findItemId
		// looks up.
		String TABLE_ITEM = "CREATE TABLE item (idpk INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"title TEXT, subtitle TEXT, author TEXT, image TEXT, " +
		"summary TEXT, guid TEXT, pubDate TIMESTAMP, explicit TEXT, duration TEXT, " +
		"durationNum INTEGER, itemUrl TEXT, itemType TEXT, itemLengthText TEXT, " +
		"itemFilesize INTEGER, seekToNum INTEGER, errorNum INTEGER, " +
		"playNum INTEGER, seenNum INTEGER, favNum INTEGER, deleteNum INTEGER, orderNum INTEGER, " +
		"channelIdfk INTEGER, localfile TEXT, language TEXT, pubDateNum INTEGER, xml TEXT, tag TEXT, " +
		"createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
		"modifyDate TIMESTAMP " +
		");";

		// Playlist rows copy episode fields plus itemIdfk and channelIdfk back to the source rows;
		// getPlaylists sorts them on orderNum and idpk, and the duplicate checks match on itemUrl.
		String TABLE_PLAYLIST = "CREATE TABLE playlist (idpk INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"title TEXT, subtitle TEXT, duration TEXT," +
		" summary TEXT, language TEXT, explicit TEXT," +
		" author TEXT, pubDate TIMESTAMP, pubDateNum INTEGER," +
		" playNum INTEGER, orderNum INTEGER, itemIdfk INTEGER, channelIdfk INTEGER," +
		" itemType TEXT, itemUrl TEXT, feedUrl TEXT, localfile TEXT, playPositionNum INTEGER, filesizeNum INTEGER, catIdfk INTEGER, " +
		"typeIdfk INTEGER, mediatypeNum INTEGER, image TEXT, guid TEXT, xml TEXT, tag TEXT, " +
		"createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
		"modifyDate TIMESTAMP " +
		");";
		
		// The radio table is created with the same idpk, createDate and modifyDate layout as the
		// other tables.
		String TABLE_RADIO = "CREATE TABLE radio (idpk INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"name TEXT, url TEXT, title TEXT, subtitle TEXT, author TEXT, " +
		"format TEXT, xml TEXT, tag TEXT, image TEXT, note TEXT, orderNum INTEGER, " +
		"createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
		"modifyDate TIMESTAMP " +
		");";
		
		// Custom category rows are read in ascending orderNum by getCustomCats; channel rows point
		// at them through customcatIdfk.
		String TABLE_CUSTOMCAT = "CREATE TABLE customcat (idpk INTEGER PRIMARY KEY AUTOINCREMENT, " +
		"title TEXT, link TEXT, xml TEXT, tag TEXT, orderNum INTEGER, " +
		"createDate TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
		"modifyDate TIMESTAMP " +
		");";

		// Plain CREATE TABLE without IF NOT EXISTS is enough because SQLiteOpenHelper calls
		// onCreate only for a new file; running these statements again on an existing file would
		// throw because the tables already exist.
		db.execSQL(TABLE_DOWNLOAD);
		db.execSQL(TABLE_CHANNEL);
		db.execSQL(TABLE_ITEM);
		db.execSQL(TABLE_PLAYLIST);
		db.execSQL(TABLE_RADIO);
		db.execSQL(TABLE_CUSTOMCAT);
		// Logged only after all six statements succeed; if any execSQL throws, this line is not
		// reached and the exception leaves onCreate.
		Log.d(logTag, "Creating DB...");
	}

	/**
	 * Called only when the version passed to the constructor is higher than the one stored in the
	 * file. With version 1 it does not run for a file this class created, and when it does run it
	 * only logs, so no table or column changes here.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(logTag, "Upgrade DB from v" + oldVersion + " to v" + newVersion);
	}

	/**
	 * Inserts one download row from every field of the given item and returns the new idpk, or -1
	 * when SQLiteDatabase.insert reports a failure. The item's own id is not written, so SQLite
	 * assigns the key.
	 */
	public final long addDownload(DownloadItem item) {
		Date now = new Date();
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("name", item.name);
		values.put("url", item.url);
		values.put("filename", item.filename);

		values.put("bDownloadedNum", item.downloadedNum);
		values.put("bProcessedNum", item.processedNum);
		values.put("bErrorNum", item.errorNum);
		values.put("bDeletedNum", item.deletedNum);
		values.put("bReadNum", item.readNum);

		values.put("orderNum", item.orderNum);
		values.put("channelIdfk", item.channelIdfk);
		values.put("typeIdfk", item.typeIdfk);
		values.put("feedIdfk", item.feedIdfk);
		
		values.put("bAudioNum", item.audioNum);
		values.put("sizeNum", item.sizeNum);
		values.put("size", item.size);
		
		values.put("xml", item.xml);
		values.put("image", item.image);
		values.put("tag", item.tag);		

		values.put("retryNum", item.retryNum);		
		values.put("errorMessage", item.errorMessage);		

		// An explicit createDate replaces the column default CURRENT_TIMESTAMP, so stored dates
		// are local time in the dateFormat layout instead of SQLite's UTC time.
		values.put("createDate", dateFormat.format(now));		

		long insertId = db.insert("download", null, values);
		// Closing here means the next call on this helper reopens the database; the returned id
		// stays valid because it was read before the close.
		db.close();

		return insertId;
	}

	/**
	 * Loads one download by primary key, or returns null when no row has that idpk or the query
	 * returned no cursor. The database is closed on every return path, including both early null
	 * returns.
	 */
	public final DownloadItem getDownload(int idpk) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("download",
				new String[]{
					"idpk", "name", "url", "filename",
					"bDownloadedNum", "bProcessedNum", "bErrorNum", "bDeletedNum", "bReadNum", "createDate",
					"orderNum", "channelIdfk", "typeIdfk", "feedIdfk",
					"bAudioNum", "sizeNum", "size", "xml", "image", "tag", "retryNum", "errorMessage"
				},
				"idpk=?",
				new String[]{String.valueOf(idpk)}, null, null, null, null);

		// Both early exits close what was opened before returning null, so a caller only has to
		// check the result for null and has nothing to release.
		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return null;
			}
		} else {
			db.close();
			return null;
		}

		// Columns are found by name rather than by position; all 22 names were requested in the
		// projection above, so each lookup finds its column.
		int c1 = cursor.getColumnIndex("idpk");
		int c2 = cursor.getColumnIndex("name");
		int c3 = cursor.getColumnIndex("url");
		int c4 = cursor.getColumnIndex("filename");
		int c5 = cursor.getColumnIndex("bDownloadedNum");
		int c6 = cursor.getColumnIndex("bProcessedNum");
		int c7 = cursor.getColumnIndex("bErrorNum");
		int c8 = cursor.getColumnIndex("bDeletedNum");
		int c9 = cursor.getColumnIndex("bReadNum");
		int c10 = cursor.getColumnIndex("createDate");
		
		int c11 = cursor.getColumnIndex("orderNum");
		int c12 = cursor.getColumnIndex("channelIdfk");
		int c13 = cursor.getColumnIndex("typeIdfk");
		int c14 = cursor.getColumnIndex("feedIdfk");
		
		int c15 = cursor.getColumnIndex("bAudioNum");
		int c16 = cursor.getColumnIndex("sizeNum");
		int c17 = cursor.getColumnIndex("size");

		int c18 = cursor.getColumnIndex("xml");
		int c19 = cursor.getColumnIndex("image");
		int c20 = cursor.getColumnIndex("tag");

		int c21 = cursor.getColumnIndex("retryNum");
		int c22 = cursor.getColumnIndex("errorMessage");

		// Every column is fetched as text and then parsed. A NULL in any numeric column gives
		// getString a null, and Long.parseLong(null) or Integer.parseInt(null) throws
		// NumberFormatException, so rows must be written with all numeric fields set.
		int c_idpk_value = Integer.parseInt(cursor.getString(c1));
		String c_name_value = cursor.getString(c2);
		String c_url_value = cursor.getString(c3);
		String c_filename_value = cursor.getString(c4);
		long c_bDownloadedNum_value = Long.parseLong(cursor.getString(c5));
		long c_bProcessedNum_value = Long.parseLong(cursor.getString(c6));
		long c_bErrorNum_value = Long.parseLong(cursor.getString(c7));
		long c_bDeletedNum_value = Long.parseLong(cursor.getString(c8));
		long c_bReadNum_value = Long.parseLong(cursor.getString(c9));
		String c_createDate_value = cursor.getString(c10);
		long c_orderNum_value = Long.parseLong(cursor.getString(c11));
		long c_channelIdfk_value = Long.parseLong(cursor.getString(c12));
		long c_typeIdfk_value = Long.parseLong(cursor.getString(c13));
		long c_feedIdfk_value = Long.parseLong(cursor.getString(c14));
		
		long c_bAudioNum_value = Long.parseLong(cursor.getString(c15));
		long c_sizeNum_value = Long.parseLong(cursor.getString(c16));
		long c_size_value = Long.parseLong(cursor.getString(c17));

		String c_xml_value = cursor.getString(c18);
		String c_image_value = cursor.getString(c19);
		String c_tag_value = cursor.getString(c20);

		long c_retryNum_value = Long.parseLong(cursor.getString(c21));
		String c_errorMessage_value = cursor.getString(c22);
		
		// The positional constructor takes the 22 values in the same order as the projection;
		// inserting, removing or reordering a column means changing the projection, these reads
		// and this argument list together.
		DownloadItem download = new DownloadItem(c_idpk_value, c_name_value, c_url_value, c_filename_value,
				c_bDownloadedNum_value, c_bProcessedNum_value, c_bErrorNum_value,
				c_bDeletedNum_value, c_bReadNum_value, c_createDate_value,
		
				c_orderNum_value, c_channelIdfk_value, c_typeIdfk_value, c_feedIdfk_value,
				c_bAudioNum_value, c_sizeNum_value,	c_size_value,
				c_xml_value, c_image_value, c_tag_value, c_retryNum_value, c_errorMessage_value);

		cursor.close();
		db.close();

		return download;
	}

	/**
	 * Returns every download, newest key first, as objects filled through the no-argument
	 * constructor and field assignment; an empty table gives an empty list, never null.
	 */
	public final List<DownloadItem> getAllDownloads() {
		List<DownloadItem> downloadList = new ArrayList<DownloadItem>();
		SQLiteDatabase db = this.getReadableDatabase();
		// idpk DESC puts the most recently inserted row first, because AUTOINCREMENT keys only
		// increase; for example keys 1, 2 and 5 come back as 5, 2, 1.
		String query = "SELECT * FROM download " + " ORDER BY idpk DESC ";
		Cursor cursor = db.rawQuery(query, null);

		// moveToFirst returns false for an empty result, which skips the do-while; without this
		// check the loop body would read from a cursor with no current row.
		if(cursor.moveToFirst()) {
			do
			{

				
				// Column indexes are looked up again for each row; they are the same every time
				// because SELECT * returns the same column order for every row.
				int c1 = cursor.getColumnIndex("idpk");
				int c2 = cursor.getColumnIndex("name");
				int c3 = cursor.getColumnIndex("url");
				int c4 = cursor.getColumnIndex("filename");
				int c5 = cursor.getColumnIndex("bDownloadedNum");
				int c6 = cursor.getColumnIndex("bProcessedNum");
				int c7 = cursor.getColumnIndex("bErrorNum");
				int c8 = cursor.getColumnIndex("bDeletedNum");
				int c9 = cursor.getColumnIndex("bReadNum");
				int c10 = cursor.getColumnIndex("createDate");

				int c11 = cursor.getColumnIndex("orderNum");
				int c12 = cursor.getColumnIndex("channelIdfk");
				int c13 = cursor.getColumnIndex("typeIdfk");
				int c14 = cursor.getColumnIndex("feedIdfk");

				int c15 = cursor.getColumnIndex("bAudioNum");
				int c16 = cursor.getColumnIndex("sizeNum");
				int c17 = cursor.getColumnIndex("size");

				int c18 = cursor.getColumnIndex("xml");
				int c19 = cursor.getColumnIndex("image");
				int c20 = cursor.getColumnIndex("tag");

				int c21 = cursor.getColumnIndex("retryNum");
				int c22 = cursor.getColumnIndex("errorMessage");

				int c_idpk_value = Integer.parseInt(cursor.getString(c1));
				String c_name_value = cursor.getString(c2);
				String c_url_value = cursor.getString(c3);
				String c_filename_value = cursor.getString(c4);
				long c_bDownloadedNum_value = Long.parseLong(cursor.getString(c5));
				long c_bProcessedNum_value = Long.parseLong(cursor.getString(c6));
				long c_bErrorNum_value = Long.parseLong(cursor.getString(c7));
				long c_bDeletedNum_value = Long.parseLong(cursor.getString(c8));
				long c_bReadNum_value = Long.parseLong(cursor.getString(c9));
				String c_createDate_value = cursor.getString(c10);
				long c_orderNum_value = Long.parseLong(cursor.getString(c11));
				long c_channelIdfk_value = Long.parseLong(cursor.getString(c12));
				long c_typeIdfk_value = Long.parseLong(cursor.getString(c13));
				long c_feedIdfk_value = Long.parseLong(cursor.getString(c14));

				long c_bAudioNum_value = Long.parseLong(cursor.getString(c15));
				long c_sizeNum_value = Long.parseLong(cursor.getString(c16));
				long c_size_value = Long.parseLong(cursor.getString(c17));

				String c_xml_value = cursor.getString(c18);
				String c_image_value = cursor.getString(c19);
				String c_tag_value = cursor.getString(c20);

				long c_retryNum_value = Long.parseLong(cursor.getString(c21));
				String c_errorMessage_value = cursor.getString(c22);
			

				// Each field is assigned by name instead of through the positional constructor, so
				// the order of these assignments does not matter, but every field not set here
				// keeps the value the no-argument constructor gives it.
				DownloadItem download = new DownloadItem();
				download.id = c_idpk_value;
				download.name = c_name_value;
				download.url = c_url_value;
				download.filename = c_filename_value;
				download.downloadedNum = c_bDownloadedNum_value;
				download.processedNum = c_bProcessedNum_value;
				download.errorNum = c_bErrorNum_value;
				download.deletedNum = c_bDeletedNum_value;
				download.readNum = c_bReadNum_value;
				download.createDate = c_createDate_value;
				download.orderNum = c_orderNum_value;
				download.channelIdfk = c_channelIdfk_value;
				download.typeIdfk = c_typeIdfk_value;
				download.feedIdfk = c_feedIdfk_value;

				download.audioNum = c_bAudioNum_value;
				download.sizeNum = c_sizeNum_value;
				download.size = c_size_value;
				
				download.xml = c_xml_value;
				download.image = c_image_value;
				download.tag = c_tag_value;

				download.retryNum = c_retryNum_value;
				download.errorMessage = c_errorMessage_value;

				downloadList.add(download);
			} while (cursor.moveToNext());
		}

		// The cursor is closed before the database so that no open cursor is left on a closed
		// connection.
		cursor.close();
		db.close();

		return downloadList;
	}

	/**
	 * Deletes the download whose idpk equals item.id and returns the number of rows removed: 1
	 * when it existed, 0 when no row had that key.
	 */
	public final int deleteDownload(DownloadItem item) {
		SQLiteDatabase db = this.getWritableDatabase();
		int result = db.delete("download", "idpk=?",
				new String[]{String.valueOf(item.id)});
		db.close();
		return result;
	}

	/**
	 * VACUUM rebuilds the whole database file to give back space left by deleted rows. SQLite
	 * refuses VACUUM inside an open transaction, so this is not meant to be called from inside
	 * one.
	 */
	public final void vacuumDatabase() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("vacuum");
		db.close();
	}

	/**
	 * Copies the database file to a folder on external storage and returns true when the copy call
	 * finishes without throwing. It returns false when the database file does not exist or
	 * external storage is not mounted, and lets an IOException from opening or copying the files
	 * reach the caller.
	 */
	public final boolean backupDatabase(Context p) throws IOException {
		boolean ret = true;
		String dbName = "podcast";
		// Where SQLiteOpenHelper keeps the file named in the constructor.
		String dbPath = p.getDatabasePath(dbName).getPath();

		// Closes the helper's open database first, so the copy reads a file with no connection
		// still writing to it; the next method that needs the database reopens it.
		close();
		File dbFile = new File(dbPath);

		// getDatabasePath only builds a path, so the file may not exist yet, for example before
		// any method has opened the database; this check turns that case into a false result
		// instead of a FileNotFoundException.
		if (dbFile.exists()) {
			String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Writing is attempted only when the state is exactly MEDIA_MOUNTED; a read-only mount
			// or removed storage leads to the else branch, which logs and returns false.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {

				// The backup always goes to the same fixed folder under the external storage root,
				// with the same file name as the database, so each backup replaces the previous
				// one.
				String backupDir = sdcardDir + "/pluggi-data";
				File folderFile = new File(backupDir);
				// The result of mkdirs is not checked; if the folder still cannot be created, the
				// FileOutputStream below throws FileNotFoundException, which this method passes on
				// as an IOException.
				if(!folderFile.exists()){
					folderFile.mkdirs();
				}

				String destPath = backupDir + "/" + dbName;
				File destFile = new File(destPath);
				// An existing backup is removed before the new one is written, so an older and
				// longer file cannot leave bytes behind.
				if (destFile.exists()) {
					destFile.delete();
				}

				// Both streams are opened here and handed to AppUtils.copyFile; this method keeps
				// no reference to them after the call.
				AppUtils.copyFile(new FileInputStream(dbFile), new FileOutputStream(destPath));

			} else {
				ret = false;
				Log.d(logTag, "SD card is not ready. Please try again later.");
			}
		} else {
			ret = false;
			Log.d(logTag, dbPath + " do not exist.");
		}

		// ret starts true and is set to false only in the two branches that skip the copy, so true
		// means the copy call ran and returned without throwing.
		return ret;
	}

	/**
	 * Loads the first download row whose url column equals the given text exactly, or null when
	 * there is none; with no ORDER BY, which of several matching rows comes first is up to SQLite.
	 */
	public final DownloadItem getDownloadByUrl(String url) {
		SQLiteDatabase db = this.getReadableDatabase();

		// The "url=?" placeholder binds the argument as a value rather than pasting it into the
		// SQL, and the comparison uses SQLite's default binary collation, so case and surrounding
		// spaces must match exactly.
		Cursor cursor = db.query("download",
				new String[]{
					"idpk", "name", "url", "filename",
					"bDownloadedNum", "bProcessedNum", "bErrorNum", "bDeletedNum", "bReadNum", "createDate",
					"orderNum", "channelIdfk", "typeIdfk", "feedIdfk",
					"bAudioNum", "sizeNum", "size", "xml", "image", "tag", "retryNum", "errorMessage"
				},
				"url=?",
				new String[]{url}, null, null, null, null);

		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return null;
			}
		} else {
			db.close();
			return null;
		}

		int c1 = cursor.getColumnIndex("idpk");
		int c2 = cursor.getColumnIndex("name");
		int c3 = cursor.getColumnIndex("url");
		int c4 = cursor.getColumnIndex("filename");
		int c5 = cursor.getColumnIndex("bDownloadedNum");
		int c6 = cursor.getColumnIndex("bProcessedNum");
		int c7 = cursor.getColumnIndex("bErrorNum");
		int c8 = cursor.getColumnIndex("bDeletedNum");
		int c9 = cursor.getColumnIndex("bReadNum");
		int c10 = cursor.getColumnIndex("createDate");

		int c11 = cursor.getColumnIndex("orderNum");
		int c12 = cursor.getColumnIndex("channelIdfk");
		int c13 = cursor.getColumnIndex("typeIdfk");
		int c14 = cursor.getColumnIndex("feedIdfk");

		int c15 = cursor.getColumnIndex("bAudioNum");
		int c16 = cursor.getColumnIndex("sizeNum");
		int c17 = cursor.getColumnIndex("size");

		int c18 = cursor.getColumnIndex("xml");
		int c19 = cursor.getColumnIndex("image");
		int c20 = cursor.getColumnIndex("tag");

		int c21 = cursor.getColumnIndex("retryNum");
		int c22 = cursor.getColumnIndex("errorMessage");

		// Same parsing rule as getDownload: a NULL in any numeric column makes the parse throw
		// NumberFormatException, so the cursor and database are then left open.
		int c_idpk_value = Integer.parseInt(cursor.getString(c1));
		String c_name_value = cursor.getString(c2);
		String c_url_value = cursor.getString(c3);
		String c_filename_value = cursor.getString(c4);
		long c_bDownloadedNum_value = Long.parseLong(cursor.getString(c5));
		long c_bProcessedNum_value = Long.parseLong(cursor.getString(c6));
		long c_bErrorNum_value = Long.parseLong(cursor.getString(c7));
		long c_bDeletedNum_value = Long.parseLong(cursor.getString(c8));
		long c_bReadNum_value = Long.parseLong(cursor.getString(c9));
		String c_createDate_value = cursor.getString(c10);
		long c_orderNum_value = Long.parseLong(cursor.getString(c11));
		long c_channelIdfk_value = Long.parseLong(cursor.getString(c12));
		long c_typeIdfk_value = Long.parseLong(cursor.getString(c13));
		long c_feedIdfk_value = Long.parseLong(cursor.getString(c14));

		long c_bAudioNum_value = Long.parseLong(cursor.getString(c15));
		long c_sizeNum_value = Long.parseLong(cursor.getString(c16));
		long c_size_value = Long.parseLong(cursor.getString(c17));

		String c_xml_value = cursor.getString(c18);
		String c_image_value = cursor.getString(c19);
		String c_tag_value = cursor.getString(c20);

		long c_retryNum_value = Long.parseLong(cursor.getString(c21));
		String c_errorMessage_value = cursor.getString(c22);

		DownloadItem download = new DownloadItem(c_idpk_value, c_name_value, c_url_value, c_filename_value,
				c_bDownloadedNum_value, c_bProcessedNum_value, c_bErrorNum_value,
				c_bDeletedNum_value, c_bReadNum_value, c_createDate_value,

				c_orderNum_value, c_channelIdfk_value, c_typeIdfk_value, c_feedIdfk_value,
				c_bAudioNum_value, c_sizeNum_value,	c_size_value,
				c_xml_value, c_image_value, c_tag_value, c_retryNum_value, c_errorMessage_value);

		cursor.close();
		db.close();

		return download;
	}

	/**
	 * Loads one channel by primary key with all 37 columns, including createDate and modifyDate,
	 * or returns null when the key is absent; the database is closed on every return path.
	 */
	public final Channel getChannel(int idpk) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("channel",
				new String[]{
					"idpk", "title", "link", "language", "copyright", "subtitle", "author", "summary",
					"description", "ownerName", "ownerEmail", "image", "imageoffline", "category", "categoryText",
					"explicitNum", "catNum", "xml", "orderNum", "disableNum", "userDefineName",
					"url", "keyword", "tag", "serverUpdateDate", "lastRefreshDate",
					"createDate", "modifyDate", "colorNum", "audioNum",
					"cat1Idfk", "cat2Idfk", "cat3Idfk", "cat4Idfk", "cat5Idfk", "customcatIdfk", "json"
				},
				"idpk=?",
				new String[]{String.valueOf(idpk)}, null, null, null, null);

		// An empty result and a missing cursor both return null after releasing what was opened,
		// so callers check only for null.
		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return null;
			}
		} else {
			db.close();
			return null;
		}

		int c1 = cursor.getColumnIndex("idpk");
		int c2 = cursor.getColumnIndex("title");
		int c3 = cursor.getColumnIndex("link");
		int c4 = cursor.getColumnIndex("language");
		int c5 = cursor.getColumnIndex("copyright");
		int c6 = cursor.getColumnIndex("subtitle");
		int c7 = cursor.getColumnIndex("author");
		int c8 = cursor.getColumnIndex("summary");
		int c9 = cursor.getColumnIndex("description");
		int c10 = cursor.getColumnIndex("ownerName");
		
		int c11 = cursor.getColumnIndex("ownerEmail");
		int c12 = cursor.getColumnIndex("image");
		int c13 = cursor.getColumnIndex("imageoffline");
		int c14 = cursor.getColumnIndex("category");
		int c15 = cursor.getColumnIndex("categoryText");
		
		int c16 = cursor.getColumnIndex("explicitNum");
		int c17 = cursor.getColumnIndex("catNum");
		int c18 = cursor.getColumnIndex("xml");
		int c19 = cursor.getColumnIndex("orderNum");

		int c20 = cursor.getColumnIndex("disableNum");
		int c21 = cursor.getColumnIndex("userDefineName");
		int c22 = cursor.getColumnIndex("url");
		int c23 = cursor.getColumnIndex("keyword");
		int c24 = cursor.getColumnIndex("tag");
		
		int c25 = cursor.getColumnIndex("serverUpdateDate");
		int c26 = cursor.getColumnIndex("lastRefreshDate");
		int c27 = cursor.getColumnIndex("createDate");
		int c28 = cursor.getColumnIndex("modifyDate");
		int c29 = cursor.getColumnIndex("colorNum");
		
		int c30 = cursor.getColumnIndex("audioNum");
		int c31 = cursor.getColumnIndex("cat1Idfk");
		int c32 = cursor.getColumnIndex("cat2Idfk");
		int c33 = cursor.getColumnIndex("cat3Idfk");
		int c34 = cursor.getColumnIndex("cat4Idfk");

		int c35 = cursor.getColumnIndex("cat5Idfk");
		int c36 = cursor.getColumnIndex("customcatIdfk");
		int c37 = cursor.getColumnIndex("json");

		// Text columns may be NULL and come through as null strings; the numeric columns are
		// parsed with Long.parseLong, which throws NumberFormatException when the value is NULL or
		// not a number.
		int c_idpk_value = Integer.parseInt(cursor.getString(c1));
		String c_title_value = cursor.getString(c2);
		String c_link_value = cursor.getString(c3);
		String c_language_value = cursor.getString(c4);
		String c_copyright_value = cursor.getString(c5);
		String c_subtitle_value = cursor.getString(c6);
		String c_author_value = cursor.getString(c7);
		String c_summary_value = cursor.getString(c8);
		String c_description_value = cursor.getString(c9);
		String c_ownerName_value = cursor.getString(c10);
		String c_ownerEmail_value = cursor.getString(c11);
		String c_image_value = cursor.getString(c12);
		String c_imageoffline_value = cursor.getString(c13);
		String c_category_value = cursor.getString(c14);
		String c_categoryText_value = cursor.getString(c15);
		long c_explicitNum_value = Long.parseLong(cursor.getString(c16));
		long c_catNum_value = Long.parseLong(cursor.getString(c17));
		String c_xml_value = cursor.getString(c18);
		long c_orderNum_value = Long.parseLong(cursor.getString(c19));
		long c_disableNum_value = Long.parseLong(cursor.getString(c20));
		String c_userDefineName_value = cursor.getString(c21);
		String c_url_value = cursor.getString(c22);
		String c_keyword_value = cursor.getString(c23);
		String c_tag_value = cursor.getString(c24);
		String c_serverUpdateDate_value = cursor.getString(c25);
		String c_lastRefreshDate_value = cursor.getString(c26);
		String c_createDate_value = cursor.getString(c27);
		String c_modifyDate_value = cursor.getString(c28);
		long c_colorNum_value = Long.parseLong(cursor.getString(c29));
		long c_audioNum_value = Long.parseLong(cursor.getString(c30));
		long c_cat1Idfk_value = Long.parseLong(cursor.getString(c31));
		long c_cat2Idfk_value = Long.parseLong(cursor.getString(c32));
		long c_cat3Idfk_value = Long.parseLong(cursor.getString(c33));
		long c_cat4Idfk_value = Long.parseLong(cursor.getString(c34));
		long c_cat5Idfk_value = Long.parseLong(cursor.getString(c35));
		long c_customcatIdfk_value = Long.parseLong(cursor.getString(c36));
		String c_json_value = cursor.getString(c37);

		// The positional Channel constructor takes the values in projection order; the two lookups
		// by key and by url build the object the same way, so a change to the channel columns has
		// to be made in both.
		Channel channel = new Channel(c_idpk_value, c_title_value, c_link_value,
				c_language_value, c_copyright_value, c_subtitle_value, c_author_value,
				c_summary_value, c_description_value, c_ownerName_value,
				c_ownerEmail_value, c_image_value, c_imageoffline_value,
				c_category_value, c_categoryText_value, c_explicitNum_value,
				c_catNum_value, c_xml_value, c_orderNum_value, c_disableNum_value,
				c_userDefineName_value, c_url_value, c_keyword_value, c_tag_value,
				c_serverUpdateDate_value, c_lastRefreshDate_value, c_createDate_value,
				c_modifyDate_value, c_colorNum_value, c_audioNum_value,
				c_cat1Idfk_value, c_cat2Idfk_value, c_cat3Idfk_value, c_cat4Idfk_value, c_cat5Idfk_value,
				c_customcatIdfk_value, c_json_value);

		cursor.close();
		db.close();

		return channel;
	}

	/**
	 * globalSortingIndex picks the order: 2 is title A to Z, 3 is title Z to A, 0 is highest idpk
	 * first, and anything else is lowest idpk first. Title sorting uses SQLite's default BINARY
	 * collation, so it is case-sensitive: "Zebra" sorts before "apple".
	 */
	public final List<Channel> getChannels() {
		String c_globalSortBy;
		if (AppPrefs.globalSortingIndex == 2) {
			c_globalSortBy = " ORDER BY title ASC ";
		} else if (AppPrefs.globalSortingIndex == 3) {
			c_globalSortBy = " ORDER BY title DESC ";
		} else if (AppPrefs.globalSortingIndex == 0) { // newest subscription first
			c_globalSortBy = " ORDER BY idpk DESC ";
		} else { // oldest first
			c_globalSortBy = " ORDER BY idpk ASC ";
		}
		List<Channel> itemList = new ArrayList<Channel>();
		// The ORDER BY text chosen above is appended to a fixed query, so no user text reaches the
		// SQL. For a title sort, rows with equal titles come back in an order SQLite chooses,
		// because there is no second sort key.
		String query = "SELECT * FROM channel" + c_globalSortBy;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		// An empty channel table returns an empty list, never null.
		if(cursor.moveToFirst()) {
			do
			{
				int c1 = cursor.getColumnIndex("idpk");
				int c2 = cursor.getColumnIndex("title");
				int c3 = cursor.getColumnIndex("link");
				int c4 = cursor.getColumnIndex("language");
				int c5 = cursor.getColumnIndex("copyright");
				int c6 = cursor.getColumnIndex("subtitle");
				int c7 = cursor.getColumnIndex("author");
				int c8 = cursor.getColumnIndex("summary");
				int c9 = cursor.getColumnIndex("description");
				int c10 = cursor.getColumnIndex("ownerName");

				int c11 = cursor.getColumnIndex("ownerEmail");
				int c12 = cursor.getColumnIndex("image");
				int c13 = cursor.getColumnIndex("imageoffline");
				int c14 = cursor.getColumnIndex("category");
				int c15 = cursor.getColumnIndex("categoryText");

				int c16 = cursor.getColumnIndex("explicitNum");
				int c17 = cursor.getColumnIndex("catNum");
				int c18 = cursor.getColumnIndex("xml");
				int c19 = cursor.getColumnIndex("orderNum");

				int c20 = cursor.getColumnIndex("disableNum");
				int c21 = cursor.getColumnIndex("userDefineName");
				int c22 = cursor.getColumnIndex("url");
				int c23 = cursor.getColumnIndex("keyword");
				int c24 = cursor.getColumnIndex("tag");

				int c25 = cursor.getColumnIndex("serverUpdateDate");
				int c26 = cursor.getColumnIndex("lastRefreshDate");
				int c27 = cursor.getColumnIndex("createDate");
				int c28 = cursor.getColumnIndex("modifyDate");
				int c29 = cursor.getColumnIndex("colorNum");

				int c30 = cursor.getColumnIndex("audioNum");
				int c31 = cursor.getColumnIndex("cat1Idfk");
				int c32 = cursor.getColumnIndex("cat2Idfk");
				int c33 = cursor.getColumnIndex("cat3Idfk");
				int c34 = cursor.getColumnIndex("cat4Idfk");

				int c35 = cursor.getColumnIndex("cat5Idfk");
				int c36 = cursor.getColumnIndex("customcatIdfk");
				int c37 = cursor.getColumnIndex("json");

				int c_idpk_value = Integer.parseInt(cursor.getString(c1));
				String c_title_value = cursor.getString(c2);
				String c_link_value = cursor.getString(c3);
				String c_language_value = cursor.getString(c4);
				String c_copyright_value = cursor.getString(c5);
				String c_subtitle_value = cursor.getString(c6);
				String c_author_value = cursor.getString(c7);
				String c_summary_value = cursor.getString(c8);
				String c_description_value = cursor.getString(c9);
				String c_ownerName_value = cursor.getString(c10);
				String c_ownerEmail_value = cursor.getString(c11);
				String c_image_value = cursor.getString(c12);
				String c_imageoffline_value = cursor.getString(c13);
				String c_category_value = cursor.getString(c14);
				String c_categoryText_value = cursor.getString(c15);
				long c_explicitNum_value = Long.parseLong(cursor.getString(c16));
				long c_catNum_value = Long.parseLong(cursor.getString(c17));
				String c_xml_value = cursor.getString(c18);
				long c_orderNum_value = Long.parseLong(cursor.getString(c19));
				long c_disableNum_value = Long.parseLong(cursor.getString(c20));
				String c_userDefineName_value = cursor.getString(c21);
				String c_url_value = cursor.getString(c22);
				String c_keyword_value = cursor.getString(c23);
				String c_tag_value = cursor.getString(c24);
				String c_serverUpdateDate_value = cursor.getString(c25);
				String c_lastRefreshDate_value = cursor.getString(c26);
				cursor.getString(c27);
				cursor.getString(c28);
				long c_colorNum_value = Long.parseLong(cursor.getString(c29));
				long c_audioNum_value = Long.parseLong(cursor.getString(c30));
				long c_cat1Idfk_value = Long.parseLong(cursor.getString(c31));
				long c_cat2Idfk_value = Long.parseLong(cursor.getString(c32));
				long c_cat3Idfk_value = Long.parseLong(cursor.getString(c33));
				long c_cat4Idfk_value = Long.parseLong(cursor.getString(c34));
				long c_cat5Idfk_value = Long.parseLong(cursor.getString(c35));
				long c_customcatIdfk_value = Long.parseLong(cursor.getString(c36));
				String c_json_value = cursor.getString(c37);

				// List entries are built through the no-argument constructor and filled field by
				// field from the values read above.
				Channel item = new Channel();
				item.id = c_idpk_value;
				item.title = c_title_value;
				item.link = c_link_value;
				item.language = c_language_value;
				item.copyright = c_copyright_value;
				item.subtitle = c_subtitle_value;
				item.author = c_author_value;
				item.summary = c_summary_value;
				item.description = c_description_value;
				item.ownerName = c_ownerName_value;
				item.ownerEmail = c_ownerEmail_value;
				item.image = c_image_value;
				item.imageoffline = c_imageoffline_value;
				item.category = c_category_value;
				item.categoryText = c_categoryText_value;
				item.explicitNum = c_explicitNum_value;
				item.catNum = c_catNum_value;
				item.xml = c_xml_value;
				item.orderNum = c_orderNum_value;
				item.disableNum = c_disableNum_value;
				item.userDefineName = c_userDefineName_value;
				item.url = c_url_value;
				item.keyword = c_keyword_value;
				item.tag = c_tag_value;
				item.serverUpdateDate = c_serverUpdateDate_value;
				item.lastRefreshDate = c_lastRefreshDate_value;
				item.colorNum = c_colorNum_value;
				item.audioNum = c_audioNum_value;
				item.cat1Idfk = c_cat1Idfk_value;
				item.cat2Idfk = c_cat2Idfk_value;
				item.cat3Idfk = c_cat3Idfk_value;
				item.cat4Idfk = c_cat4Idfk_value;
				item.cat5Idfk = c_cat5Idfk_value;
				item.customcatIdfk = c_customcatIdfk_value;
				item.json = c_json_value;

				itemList.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return itemList;
	}
	
	/**
	 * Same as getChannels but returns only rows whose disableNum is 0, with the same sort choice
	 * from AppPrefs.globalSortingIndex.
	 */
	public final List<Channel> getEnabledChannels() {
		String c_globalSortBy;
		if (AppPrefs.globalSortingIndex == 2) {
			c_globalSortBy = " ORDER BY title ASC ";
		} else if (AppPrefs.globalSortingIndex == 3) {
			c_globalSortBy = " ORDER BY title DESC ";
		} else if (AppPrefs.globalSortingIndex == 0) { // newest subscription first
			c_globalSortBy = " ORDER BY idpk DESC ";
		} else { // oldest first
			c_globalSortBy = " ORDER BY idpk ASC ";
		}
		List<Channel> itemList = new ArrayList<Channel>();
		// In SQL a NULL disableNum is not equal to 0, so a channel whose flag was never set is
		// left out here just like a disabled one.
		String query = "SELECT * FROM channel WHERE disableNum = 0 " + c_globalSortBy;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if(cursor.moveToFirst()) {
			do
			{
				int c1 = cursor.getColumnIndex("idpk");
				int c2 = cursor.getColumnIndex("title");
				int c3 = cursor.getColumnIndex("link");
				int c4 = cursor.getColumnIndex("language");
				int c5 = cursor.getColumnIndex("copyright");
				int c6 = cursor.getColumnIndex("subtitle");
				int c7 = cursor.getColumnIndex("author");
				int c8 = cursor.getColumnIndex("summary");
				int c9 = cursor.getColumnIndex("description");
				int c10 = cursor.getColumnIndex("ownerName");

				int c11 = cursor.getColumnIndex("ownerEmail");
				int c12 = cursor.getColumnIndex("image");
				int c13 = cursor.getColumnIndex("imageoffline");
				int c14 = cursor.getColumnIndex("category");
				int c15 = cursor.getColumnIndex("categoryText");

				int c16 = cursor.getColumnIndex("explicitNum");
				int c17 = cursor.getColumnIndex("catNum");
				int c18 = cursor.getColumnIndex("xml");
				int c19 = cursor.getColumnIndex("orderNum");

				int c20 = cursor.getColumnIndex("disableNum");
				int c21 = cursor.getColumnIndex("userDefineName");
				int c22 = cursor.getColumnIndex("url");
				int c23 = cursor.getColumnIndex("keyword");
				int c24 = cursor.getColumnIndex("tag");

				int c25 = cursor.getColumnIndex("serverUpdateDate");
				int c26 = cursor.getColumnIndex("lastRefreshDate");
				int c27 = cursor.getColumnIndex("createDate");
				int c28 = cursor.getColumnIndex("modifyDate");
				int c29 = cursor.getColumnIndex("colorNum");

				int c30 = cursor.getColumnIndex("audioNum");
				int c31 = cursor.getColumnIndex("cat1Idfk");
				int c32 = cursor.getColumnIndex("cat2Idfk");
				int c33 = cursor.getColumnIndex("cat3Idfk");
				int c34 = cursor.getColumnIndex("cat4Idfk");

				int c35 = cursor.getColumnIndex("cat5Idfk");
				int c36 = cursor.getColumnIndex("customcatIdfk");
				int c37 = cursor.getColumnIndex("json");

				int c_idpk_value = Integer.parseInt(cursor.getString(c1));
				String c_title_value = cursor.getString(c2);
				String c_link_value = cursor.getString(c3);
				String c_language_value = cursor.getString(c4);
				String c_copyright_value = cursor.getString(c5);
				String c_subtitle_value = cursor.getString(c6);
				String c_author_value = cursor.getString(c7);
				String c_summary_value = cursor.getString(c8);
				String c_description_value = cursor.getString(c9);
				String c_ownerName_value = cursor.getString(c10);
				String c_ownerEmail_value = cursor.getString(c11);
				String c_image_value = cursor.getString(c12);
				String c_imageoffline_value = cursor.getString(c13);
				String c_category_value = cursor.getString(c14);
				String c_categoryText_value = cursor.getString(c15);
				long c_explicitNum_value = Long.parseLong(cursor.getString(c16));
				long c_catNum_value = Long.parseLong(cursor.getString(c17));
				String c_xml_value = cursor.getString(c18);
				long c_orderNum_value = Long.parseLong(cursor.getString(c19));
				long c_disableNum_value = Long.parseLong(cursor.getString(c20));
				String c_userDefineName_value = cursor.getString(c21);
				String c_url_value = cursor.getString(c22);
				String c_keyword_value = cursor.getString(c23);
				String c_tag_value = cursor.getString(c24);
				String c_serverUpdateDate_value = cursor.getString(c25);
				String c_lastRefreshDate_value = cursor.getString(c26);
				cursor.getString(c27);
				cursor.getString(c28);
				long c_colorNum_value = Long.parseLong(cursor.getString(c29));
				long c_audioNum_value = Long.parseLong(cursor.getString(c30));
				long c_cat1Idfk_value = Long.parseLong(cursor.getString(c31));
				long c_cat2Idfk_value = Long.parseLong(cursor.getString(c32));
				long c_cat3Idfk_value = Long.parseLong(cursor.getString(c33));
				long c_cat4Idfk_value = Long.parseLong(cursor.getString(c34));
				long c_cat5Idfk_value = Long.parseLong(cursor.getString(c35));
				long c_customcatIdfk_value = Long.parseLong(cursor.getString(c36));
				String c_json_value = cursor.getString(c37);

				Channel item = new Channel();
				item.id = c_idpk_value;
				item.title = c_title_value;
				item.link = c_link_value;
				item.language = c_language_value;
				item.copyright = c_copyright_value;
				item.subtitle = c_subtitle_value;
				item.author = c_author_value;
				item.summary = c_summary_value;
				item.description = c_description_value;
				item.ownerName = c_ownerName_value;
				item.ownerEmail = c_ownerEmail_value;
				item.image = c_image_value;
				item.imageoffline = c_imageoffline_value;
				item.category = c_category_value;
				item.categoryText = c_categoryText_value;
				item.explicitNum = c_explicitNum_value;
				item.catNum = c_catNum_value;
				item.xml = c_xml_value;
				item.orderNum = c_orderNum_value;
				item.disableNum = c_disableNum_value;
				item.userDefineName = c_userDefineName_value;
				item.url = c_url_value;
				item.keyword = c_keyword_value;
				item.tag = c_tag_value;
				item.serverUpdateDate = c_serverUpdateDate_value;
				item.lastRefreshDate = c_lastRefreshDate_value;
				item.colorNum = c_colorNum_value;
				item.audioNum = c_audioNum_value;
				item.cat1Idfk = c_cat1Idfk_value;
				item.cat2Idfk = c_cat2Idfk_value;
				item.cat3Idfk = c_cat3Idfk_value;
				item.cat4Idfk = c_cat4Idfk_value;
				item.cat5Idfk = c_cat5Idfk_value;
				item.customcatIdfk = c_customcatIdfk_value;
				item.json = c_json_value;

				itemList.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return itemList;
	}

	/**
	 * Runs an UPDATE keyed on item.id and never inserts. It returns the
	 * number of rows changed, so 0 means no channel has that id. createDate is not touched;
	 * modifyDate is set to the current time.
	 */
	public final int updateChannel(Channel item) {
		Date now = new Date();
		SQLiteDatabase db = this.getWritableDatabase();

		// Every column listed is overwritten from the item, so a caller changing one field passes
		// a Channel that was fully loaded (for example from getChannel); any field left unset on
		// the object is written as whatever value it holds.
		ContentValues values = new ContentValues();

		values.put("title", item.title);
		values.put("link", item.link);
		values.put("language", item.language);
		values.put("copyright", item.copyright);
		
		values.put("subtitle", item.subtitle);
		values.put("author", item.author);
		values.put("summary", item.summary);
		values.put("description", item.description);
		values.put("ownerName", item.ownerName);
		
		values.put("ownerEmail", item.ownerEmail);
		values.put("image", item.image);
		values.put("imageoffline", item.imageoffline);
		values.put("category", item.category);
		values.put("categoryText", item.categoryText);
		
		values.put("explicitNum", item.explicitNum);
		values.put("catNum", item.catNum);
		values.put("xml", item.xml);
		values.put("orderNum", item.orderNum);
		values.put("disableNum", item.disableNum);
		
		values.put("userDefineName", item.userDefineName);
		values.put("url", item.url);
		values.put("keyword", item.keyword);
		values.put("tag", item.tag);
		
		values.put("serverUpdateDate", item.serverUpdateDate);
		values.put("lastRefreshDate", item.lastRefreshDate);
		values.put("modifyDate", dateFormat.format(now));
		values.put("colorNum", item.colorNum);
		values.put("audioNum", item.audioNum);
		
		values.put("cat1Idfk", item.cat1Idfk);
		values.put("cat2Idfk", item.cat2Idfk);
		values.put("cat3Idfk", item.cat3Idfk);
		values.put("cat4Idfk", item.cat4Idfk);
		values.put("cat5Idfk", item.cat5Idfk);
		values.put("customcatIdfk", item.customcatIdfk);
		values.put("json", item.json);

		// The value is the count of updated rows, 1 when the key exists and 0 when it does not,
		// not a new key.
		int insertId = db.update("channel", values, "idpk=?", new String[]{String.valueOf(item.id)});
		// Closed right after the update, so the next method on this helper reopens the database.
		db.close();

		return insertId;
	}

	/**
	 * Loads the first channel whose url column equals the argument exactly, in binary collation,
	 * or null when none does; a channel saved with a different spelling, case or trailing slash is
	 * not found.
	 */
	public final Channel getChannelByUrl(String url) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("channel",
				new String[]{
					"idpk", "title", "link", "language", "copyright", "subtitle", "author", "summary",
					"description", "ownerName", "ownerEmail", "image", "imageoffline", "category", "categoryText",
					"explicitNum", "catNum", "xml", "orderNum", "disableNum", "userDefineName",
					"url", "keyword", "tag", "serverUpdateDate", "lastRefreshDate",
					"createDate", "modifyDate", "colorNum", "audioNum",
					"cat1Idfk", "cat2Idfk", "cat3Idfk", "cat4Idfk", "cat5Idfk", "customcatIdfk", "json"
				},
				"url=?",
				new String[]{url}, null, null, null, null);

		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return null;
			}
		} else {
			db.close();
			return null;
		}

		int c1 = cursor.getColumnIndex("idpk");
		int c2 = cursor.getColumnIndex("title");
		int c3 = cursor.getColumnIndex("link");
		int c4 = cursor.getColumnIndex("language");
		int c5 = cursor.getColumnIndex("copyright");
		int c6 = cursor.getColumnIndex("subtitle");
		int c7 = cursor.getColumnIndex("author");
		int c8 = cursor.getColumnIndex("summary");
		int c9 = cursor.getColumnIndex("description");
		int c10 = cursor.getColumnIndex("ownerName");

		int c11 = cursor.getColumnIndex("ownerEmail");
		int c12 = cursor.getColumnIndex("image");
		int c13 = cursor.getColumnIndex("imageoffline");
		int c14 = cursor.getColumnIndex("category");
		int c15 = cursor.getColumnIndex("categoryText");

		int c16 = cursor.getColumnIndex("explicitNum");
		int c17 = cursor.getColumnIndex("catNum");
		int c18 = cursor.getColumnIndex("xml");
		int c19 = cursor.getColumnIndex("orderNum");

		int c20 = cursor.getColumnIndex("disableNum");
		int c21 = cursor.getColumnIndex("userDefineName");
		int c22 = cursor.getColumnIndex("url");
		int c23 = cursor.getColumnIndex("keyword");
		int c24 = cursor.getColumnIndex("tag");

		int c25 = cursor.getColumnIndex("serverUpdateDate");
		int c26 = cursor.getColumnIndex("lastRefreshDate");
		int c27 = cursor.getColumnIndex("createDate");
		int c28 = cursor.getColumnIndex("modifyDate");
		int c29 = cursor.getColumnIndex("colorNum");

		int c30 = cursor.getColumnIndex("audioNum");
		int c31 = cursor.getColumnIndex("cat1Idfk");
		int c32 = cursor.getColumnIndex("cat2Idfk");
		int c33 = cursor.getColumnIndex("cat3Idfk");
		int c34 = cursor.getColumnIndex("cat4Idfk");

		int c35 = cursor.getColumnIndex("cat5Idfk");
		int c36 = cursor.getColumnIndex("customcatIdfk");
		int c37 = cursor.getColumnIndex("json");

		// Parsing follows the same rule as getChannel: NULL in any numeric column throws
		// NumberFormatException before the cursor and database are closed.
		int c_idpk_value = Integer.parseInt(cursor.getString(c1));
		String c_title_value = cursor.getString(c2);
		String c_link_value = cursor.getString(c3);
		String c_language_value = cursor.getString(c4);
		String c_copyright_value = cursor.getString(c5);
		String c_subtitle_value = cursor.getString(c6);
		String c_author_value = cursor.getString(c7);
		String c_summary_value = cursor.getString(c8);
		String c_description_value = cursor.getString(c9);
		String c_ownerName_value = cursor.getString(c10);
		String c_ownerEmail_value = cursor.getString(c11);
		String c_image_value = cursor.getString(c12);
		String c_imageoffline_value = cursor.getString(c13);
		String c_category_value = cursor.getString(c14);
		String c_categoryText_value = cursor.getString(c15);
		long c_explicitNum_value = Long.parseLong(cursor.getString(c16));
		long c_catNum_value = Long.parseLong(cursor.getString(c17));
		String c_xml_value = cursor.getString(c18);
		long c_orderNum_value = Long.parseLong(cursor.getString(c19));
		long c_disableNum_value = Long.parseLong(cursor.getString(c20));
		String c_userDefineName_value = cursor.getString(c21);
		String c_url_value = cursor.getString(c22);
		String c_keyword_value = cursor.getString(c23);
		String c_tag_value = cursor.getString(c24);
		String c_serverUpdateDate_value = cursor.getString(c25);
		String c_lastRefreshDate_value = cursor.getString(c26);
		String c_createDate_value = cursor.getString(c27);
		String c_modifyDate_value = cursor.getString(c28);
		long c_colorNum_value = Long.parseLong(cursor.getString(c29));
		long c_audioNum_value = Long.parseLong(cursor.getString(c30));
		long c_cat1Idfk_value = Long.parseLong(cursor.getString(c31));
		long c_cat2Idfk_value = Long.parseLong(cursor.getString(c32));
		long c_cat3Idfk_value = Long.parseLong(cursor.getString(c33));
		long c_cat4Idfk_value = Long.parseLong(cursor.getString(c34));
		long c_cat5Idfk_value = Long.parseLong(cursor.getString(c35));
		long c_customcatIdfk_value = Long.parseLong(cursor.getString(c36));
		String c_json_value = cursor.getString(c37);

		Channel channel = new Channel(c_idpk_value, c_title_value, c_link_value,
				c_language_value, c_copyright_value, c_subtitle_value, c_author_value,
				c_summary_value, c_description_value, c_ownerName_value,
				c_ownerEmail_value, c_image_value, c_imageoffline_value,
				c_category_value, c_categoryText_value, c_explicitNum_value,
				c_catNum_value, c_xml_value, c_orderNum_value, c_disableNum_value,
				c_userDefineName_value, c_url_value, c_keyword_value, c_tag_value,
				c_serverUpdateDate_value, c_lastRefreshDate_value, c_createDate_value,
				c_modifyDate_value, c_colorNum_value, c_audioNum_value,
				c_cat1Idfk_value, c_cat2Idfk_value, c_cat3Idfk_value, c_cat4Idfk_value, c_cat5Idfk_value,
				c_customcatIdfk_value, c_json_value);

		cursor.close();
		db.close();

		return channel;
	}
	
	/**
	 * Sets disableNum to 1 for one channel and returns the number of rows changed, 0 when the key
	 * is absent. After this, getEnabledChannels and getEnabledChannelIds leave that channel out.
	 */
	public final int disableChannel(int channelPk) {
		String whereClause = "idpk=?";
		String[] whereArgs = {String.valueOf(channelPk)};
		
		// The update works through getReadableDatabase because the override at the end of this
		// class returns the writable handle. This method does not close the database, so the
		// handle stays open for the next call.
		SQLiteDatabase db = this.getReadableDatabase();
		
		ContentValues updateValues = new ContentValues();
		updateValues.put("disableNum", 1);
		int updateCount = db.update("channel", updateValues, whereClause, whereArgs);
		
		return updateCount;
	}
	
	/**
	 * Sets disableNum back to 0 for one channel, which puts it back into getEnabledChannels and
	 * getEnabledChannelIds; it returns the updated row count and, like disableChannel, leaves the
	 * database open.
	 */
	public final int enableChannel(int channelPk) {
		String whereClause = "idpk=?";
		String[] whereArgs = {String.valueOf(channelPk)};
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		ContentValues updateValues = new ContentValues();
		updateValues.put("disableNum", 0);
		int updateCount = db.update("channel", updateValues, whereClause, whereArgs);
		
		return updateCount;
	}
	
	/**
	 * Loads one episode by primary key with all 30 columns, or returns null when it is absent;
	 * cursor and database are closed on every return path.
	 */
	public final EpisodeItem getItem(int idpk) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("item",
				new String[]{
					"idpk", "title", "subtitle", "author", "image",
					"summary", "guid", "pubDate", "explicit", "duration",
					"durationNum", "itemUrl", "itemType", "itemLengthText", "itemFilesize", 
					"seekToNum", "errorNum", "playNum", "seenNum", "favNum", "deleteNum", "orderNum",
					"channelIdfk", "localfile", "language", "pubDateNum", "xml", "tag", "createDate", "modifyDate"
				},
				"idpk=?",
				new String[]{String.valueOf(idpk)}, null, null, null, null);

		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return null;
			}
		} else {
			db.close();
			return null;
		}

		// Index variable names skip from c19 to c23; they are only local names, and each is used
		// with the column name it was looked up for.
		int c1 = cursor.getColumnIndex("idpk");
		int c2 = cursor.getColumnIndex("title");
		int c3 = cursor.getColumnIndex("subtitle");
		int c4 = cursor.getColumnIndex("author");
		int c5 = cursor.getColumnIndex("image");

		int c6 = cursor.getColumnIndex("summary");
		int c7 = cursor.getColumnIndex("guid");
		int c8 = cursor.getColumnIndex("pubDate");
		int c9 = cursor.getColumnIndex("explicit");
		int c10 = cursor.getColumnIndex("duration");

		int c11 = cursor.getColumnIndex("durationNum");
		int c12 = cursor.getColumnIndex("itemUrl");
		int c13 = cursor.getColumnIndex("itemType");
		int c14 = cursor.getColumnIndex("itemLengthText");
		int c15 = cursor.getColumnIndex("itemFilesize");

		int c16 = cursor.getColumnIndex("seekToNum");
		int c17 = cursor.getColumnIndex("errorNum");
		int c18 = cursor.getColumnIndex("playNum");
		int c19 = cursor.getColumnIndex("seenNum");
		int c23 = cursor.getColumnIndex("favNum");

		int c24 = cursor.getColumnIndex("deleteNum");
		int c25 = cursor.getColumnIndex("orderNum");
		int c26 = cursor.getColumnIndex("channelIdfk");
		int c27 = cursor.getColumnIndex("localfile");
		int c28 = cursor.getColumnIndex("language");

		int c29 = cursor.getColumnIndex("pubDateNum");
		int c30 = cursor.getColumnIndex("xml");
		int c31 = cursor.getColumnIndex("tag");
		int c32 = cursor.getColumnIndex("createDate");
		int c33 = cursor.getColumnIndex("modifyDate");

		// A NULL in durationNum, itemFilesize, the counters, orderNum, channelIdfk or pubDateNum
		// makes the matching parse throw NumberFormatException.
		int c_idpk_value = Integer.parseInt(cursor.getString(c1));
		String c_title_value = cursor.getString(c2);
		String c_subtitle_value = cursor.getString(c3);
		String c_author_value = cursor.getString(c4);
		String c_image_value = cursor.getString(c5);
		String c_summary_value = cursor.getString(c6);
		String c_guid_value = cursor.getString(c7);
		String c_pubDate_value = cursor.getString(c8);
		String c_explicit_value = cursor.getString(c9);
		String c_duration_value = cursor.getString(c10);
		long c_durationNum_value = Long.parseLong(cursor.getString(c11));
		String c_itemUrl_value = cursor.getString(c12);
		String c_itemType_value = cursor.getString(c13);
		String c_itemLengthText_value = cursor.getString(c14);
		long c_itemFilesize_value = Long.parseLong(cursor.getString(c15));
		long c_seekToNum_value = Long.parseLong(cursor.getString(c16));
		long c_errorNum_value = Long.parseLong(cursor.getString(c17));
		long c_playNum_value = Long.parseLong(cursor.getString(c18));
		long c_seenNum_value = Long.parseLong(cursor.getString(c19));
		long c_favNum_value = Long.parseLong(cursor.getString(c23));
		long c_deleteNum_value = Long.parseLong(cursor.getString(c24));
		long c_orderNum_value = Long.parseLong(cursor.getString(c25));
		long c_channelIdfk_value = Long.parseLong(cursor.getString(c26));
		String c_localfile_value = cursor.getString(c27);
		String c_language_value = cursor.getString(c28);
		long c_pubDateNum_value = Long.parseLong(cursor.getString(c29));
		String c_xml_value = cursor.getString(c30);
		String c_tag_value = cursor.getString(c31);
		String c_createDate_value = cursor.getString(c32);
		String c_modifyDate_value = cursor.getString(c33);

		// The positional EpisodeItem constructor takes the values in projection order, and
		// getItemByUrl builds it the same way, so the two must change together.
		EpisodeItem item = new EpisodeItem(c_idpk_value, c_title_value, c_subtitle_value, c_author_value, c_image_value,
				c_summary_value, c_guid_value, c_pubDate_value,	c_explicit_value, c_duration_value,
				c_durationNum_value, c_itemUrl_value, c_itemType_value, c_itemLengthText_value, c_itemFilesize_value, 
				c_seekToNum_value, c_errorNum_value, c_playNum_value, c_seenNum_value, c_favNum_value, c_deleteNum_value,
				c_orderNum_value, c_channelIdfk_value, c_localfile_value, c_language_value, c_pubDateNum_value, c_xml_value, c_tag_value,
				c_createDate_value, c_modifyDate_value);

		cursor.close();
		db.close();

		return item;
	}

	/**
	 * Refreshes five numeric fields of an episode object from its row, looked up by inputItem.id,
	 * on a database the caller opened and still owns. It changes and returns the same object; when
	 * no row matches, the object comes back unchanged.
	 */
	public static EpisodeItem fillItemStats(SQLiteDatabase db, EpisodeItem inputItem) {
		Cursor cursor = db.query("item",
				new String[]{
					"durationNum", "seekToNum", "seenNum", "favNum", "pubDateNum"
				},
				"idpk=?",
				new String[]{String.valueOf(inputItem.id)}, null, null, null, null);

		// Only the cursor is closed on these paths, never the database, because the caller passed
		// it in and keeps using it.
		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				return inputItem;
			}
		} else {
			return inputItem;
		}

		int c11 = cursor.getColumnIndex("durationNum");
		int c16 = cursor.getColumnIndex("seekToNum");
		int c19 = cursor.getColumnIndex("seenNum");
		int c23 = cursor.getColumnIndex("favNum");
		int c29 = cursor.getColumnIndex("pubDateNum");

		// All five values are parsed before any field is assigned, so a NumberFormatException from
		// a NULL leaves inputItem with its old values instead of a partial update.
		long c_durationNum_value = Long.parseLong(cursor.getString(c11));
		long c_seekToNum_value = Long.parseLong(cursor.getString(c16));
		long c_seenNum_value = Long.parseLong(cursor.getString(c19));
		long c_favNum_value = Long.parseLong(cursor.getString(c23));
		long c_pubDateNum_value = Long.parseLong(cursor.getString(c29));

		cursor.close();

		inputItem.durationNum = c_durationNum_value;
		inputItem.seekToNum = c_seekToNum_value;
		inputItem.seenNum = c_seenNum_value;
		inputItem.favNum = c_favNum_value;
		inputItem.pubDateNum = c_pubDateNum_value;

		return inputItem;
	}

	/**
	 * Returns the keys of all enabled channels as comma-separated text, for example "3,7,12" for
	 * channels 3, 7 and 12, or an empty string when no channel has disableNum 0.
	 */
	public final String getEnabledChannelIds() {
		String channelIds = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			String query = "SELECT idpk FROM channel WHERE disableNum = 0";
			Cursor cursor = db.rawQuery(query, null);
			if(cursor.moveToFirst()) {
				do
				{
					int c1 = cursor.getColumnIndex("idpk");
					// Each key is appended with a comma after it; for keys 3 and 7 the text
					// becomes "3,7," before the trailing comma is cut off below.
					channelIds += cursor.getInt(c1) + ",";
				} while (cursor.moveToNext());

				// The trailing comma is removed only inside the branch that found rows, so an
				// empty result stays an empty string instead of being cut.
				if (channelIds.endsWith(",")) {
					channelIds = channelIds.substring(0, channelIds.length()-1);
				}
			}
			cursor.close();
			db.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		Log.d(MainActivity.TAG, "unmute channel filter: " + channelIds);

		return channelIds;
	}

	/**
	 * Returns the key of the first episode in channel cId whose itemUrl equals the given url after
	 * trimming, or -1 when there is none. It works on the caller's open database, closes only its
	 * own cursor, and needs a non-null itemUrl because trim is called on it.
	 */
	public final int findItemId(String itemUrl, int cId, SQLiteDatabase db) {
		int result = -1;

		String query = "channelIdfk =? AND itemUrl =?";
		// Only the search value is trimmed, so a stored itemUrl with surrounding spaces is not
		// found; the comparison is exact and case-sensitive.
		String[] args = new String[]{String.valueOf(cId), itemUrl.trim()};
		Cursor cursor = db.query("item",
				new String[]{
					"idpk"
				}, query, args, null, null, null, null);

		// A row read failure is printed and swallowed, leaving result at -1, so callers cannot
		// tell "not found" from "read failed"; the finally block closes the cursor in both cases.
		if (cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				closeCursor(cursor);
			}
		}
		return result;
	}

	/**
	 * Closes a database handle if there is one, accepting null and swallowing any exception, so
	 * callers can use it in cleanup code without a guard of their own.
	 */
	public static void closeDatabase(SQLiteDatabase db) {
		try {
			if (db != null) {
				db.close();
			}
		}
		catch (Exception ex) {}
	}

	/**
	 * Same null-tolerant, exception-swallowing close for cursors; findItemId calls it from its
	 * finally block.
	 */
	private static void closeCursor(Cursor cursor) {
		try {
			if (cursor != null) {
				cursor.close();
			}
		}
		catch (Exception ex) {}
	}

	/**
	 * Loads the first episode whose itemUrl equals the trimmed argument, in any channel, or null
	 * when none matches; with no ORDER BY, SQLite chooses which of several matches is first. A
	 * null argument throws NullPointerException at the trim.
	 */
	public final EpisodeItem getItemByUrl(String itemUrl) {
		SQLiteDatabase db = this.getReadableDatabase();

		String query = "itemUrl =?";
		// Trimming the argument matches findItemId; stored values are compared as they are, so
		// they must have been saved without surrounding spaces.
		String[] args = new String[]{itemUrl.trim()};
		Cursor cursor = db.query("item",
				new String[]{
					"idpk", "title", "subtitle", "author", "image",
					"summary", "guid", "pubDate", "explicit", "duration",
					"durationNum", "itemUrl", "itemType", "itemLengthText", "itemFilesize", 
					"seekToNum", "errorNum", "playNum", "seenNum", "favNum", "deleteNum", "orderNum",
					"channelIdfk", "localfile", "language", "pubDateNum", "xml", "tag", "createDate", "modifyDate"
				},
				query,
				args, null, null, null, null);

		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return null;
			}
		} else {
			db.close();
			return null;
		}

		int c1 = cursor.getColumnIndex("idpk");
		int c2 = cursor.getColumnIndex("title");
		int c3 = cursor.getColumnIndex("subtitle");
		int c4 = cursor.getColumnIndex("author");
		int c5 = cursor.getColumnIndex("image");

		int c6 = cursor.getColumnIndex("summary");
		int c7 = cursor.getColumnIndex("guid");
		int c8 = cursor.getColumnIndex("pubDate");
		int c9 = cursor.getColumnIndex("explicit");
		int c10 = cursor.getColumnIndex("duration");

		int c11 = cursor.getColumnIndex("durationNum");
		int c12 = cursor.getColumnIndex("itemUrl");
		int c13 = cursor.getColumnIndex("itemType");
		int c14 = cursor.getColumnIndex("itemLengthText");
		int c15 = cursor.getColumnIndex("itemFilesize");

		int c16 = cursor.getColumnIndex("seekToNum");
		int c17 = cursor.getColumnIndex("errorNum");
		int c18 = cursor.getColumnIndex("playNum");
		int c19 = cursor.getColumnIndex("seenNum");
		int c23 = cursor.getColumnIndex("favNum");

		int c24 = cursor.getColumnIndex("deleteNum");
		int c25 = cursor.getColumnIndex("orderNum");
		int c26 = cursor.getColumnIndex("channelIdfk");
		int c27 = cursor.getColumnIndex("localfile");
		int c28 = cursor.getColumnIndex("language");

		int c29 = cursor.getColumnIndex("pubDateNum");
		int c30 = cursor.getColumnIndex("xml");
		int c31 = cursor.getColumnIndex("tag");
		int c32 = cursor.getColumnIndex("createDate");
		int c33 = cursor.getColumnIndex("modifyDate");

		int c_idpk_value = Integer.parseInt(cursor.getString(c1));
		String c_title_value = cursor.getString(c2);
		String c_subtitle_value = cursor.getString(c3);
		String c_author_value = cursor.getString(c4);
		String c_image_value = cursor.getString(c5);
		String c_summary_value = cursor.getString(c6);
		String c_guid_value = cursor.getString(c7);
		String c_pubDate_value = cursor.getString(c8);
		String c_explicit_value = cursor.getString(c9);
		String c_duration_value = cursor.getString(c10);
		long c_durationNum_value = Long.parseLong(cursor.getString(c11));
		String c_itemUrl_value = cursor.getString(c12);
		String c_itemType_value = cursor.getString(c13);
		String c_itemLengthText_value = cursor.getString(c14);
		long c_itemFilesize_value = Long.parseLong(cursor.getString(c15));
		long c_seekToNum_value = Long.parseLong(cursor.getString(c16));
		long c_errorNum_value = Long.parseLong(cursor.getString(c17));
		long c_playNum_value = Long.parseLong(cursor.getString(c18));
		long c_seenNum_value = Long.parseLong(cursor.getString(c19));
		long c_favNum_value = Long.parseLong(cursor.getString(c23));
		long c_deleteNum_value = Long.parseLong(cursor.getString(c24));
		long c_orderNum_value = Long.parseLong(cursor.getString(c25));
		long c_channelIdfk_value = Long.parseLong(cursor.getString(c26));
		String c_localfile_value = cursor.getString(c27);
		String c_language_value = cursor.getString(c28);
		long c_pubDateNum_value = Long.parseLong(cursor.getString(c29));
		String c_xml_value = cursor.getString(c30);
		String c_tag_value = cursor.getString(c31);
		String c_createDate_value = cursor.getString(c32);
		String c_modifyDate_value = cursor.getString(c33);

		EpisodeItem item = new EpisodeItem(c_idpk_value, c_title_value, c_subtitle_value, c_author_value, c_image_value,
				c_summary_value, c_guid_value, c_pubDate_value,	c_explicit_value, c_duration_value,
				c_durationNum_value, c_itemUrl_value, c_itemType_value, c_itemLengthText_value, c_itemFilesize_value, 
				c_seekToNum_value, c_errorNum_value, c_playNum_value, c_seenNum_value, c_favNum_value, c_deleteNum_value,
				c_orderNum_value, c_channelIdfk_value, c_localfile_value, c_language_value, c_pubDateNum_value, c_xml_value, c_tag_value,
				c_createDate_value, c_modifyDate_value);

		cursor.close();
		db.close();

		return item;
	}

	/**
	 * Returns up to mMaxItemPerChannel non-deleted episodes of channel cId, ordered by mSortBy,
	 * which may be -1 to fall back to AppPrefs.globalSortingIndex. A channel with no matching rows
	 * gives an empty list.
	 */
	public final List<EpisodeItem> getItems(int cId, int mMaxItemPerChannel, int mSortBy) {
		List<EpisodeItem> itemList = new ArrayList<EpisodeItem>();
		// Newest first by publication number, with the larger idpk breaking ties, is the default
		// for every case that the branches below do not change.
		String c_globalSortBy = " ORDER BY pubDateNum DESC, idpk DESC ";
		// -1 falls back to the global sorting setting
		if (mSortBy == -1) {
			// With mSortBy -1, global values 2 and 3 sort by title, 1 sorts oldest first, and 0 or
			// any other value keeps the newest-first default. For example global index 1 gives
			// "ORDER BY pubDateNum ASC, idpk ASC". For channels, by contrast, an unknown global
			// value means oldest first.
			if (AppPrefs.globalSortingIndex == 2) {
				c_globalSortBy = " ORDER BY title ASC ";
			} else if (AppPrefs.globalSortingIndex == 3) {
				c_globalSortBy = " ORDER BY title DESC ";
			} else if (AppPrefs.globalSortingIndex == 1) { // oldest first
				c_globalSortBy = " ORDER BY pubDateNum ASC, idpk ASC ";
			}
		} else if (mSortBy == 2) {
			// An explicit mSortBy uses the same codes as the global setting: 2 title A to Z, 3
			// title Z to A, 1 oldest first, and 0 or any other value newest first.
			c_globalSortBy = " ORDER BY title ASC ";
		} else if (mSortBy == 3) {
			c_globalSortBy = " ORDER BY title DESC ";
		} else if (mSortBy == 1) { // oldest first
			c_globalSortBy = " ORDER BY pubDateNum ASC, idpk ASC ";
		} else if (mSortBy == 0) { // newest first 
			c_globalSortBy = " ORDER BY pubDateNum DESC, idpk DESC ";
		} else {
			c_globalSortBy = " ORDER BY pubDateNum DESC, idpk DESC ";
		}

		// cId and mMaxItemPerChannel are ints, so only digits and a possible minus sign reach the
		// SQL text. In SQLite LIMIT 0 returns no rows and a negative LIMIT means no limit, so -1
		// returns the whole channel.
		String query = "SELECT * FROM item WHERE channelIdfk = " + cId + " AND deleteNum =0 " + c_globalSortBy + " LIMIT " + mMaxItemPerChannel;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		// deleteNum = 0 in the query also drops rows whose deleteNum is NULL, since NULL never
		// equals 0.
		if(cursor.moveToFirst()) {
			do
			{
				int c1 = cursor.getColumnIndex("idpk");
				int c2 = cursor.getColumnIndex("title");
				int c3 = cursor.getColumnIndex("subtitle");
				int c4 = cursor.getColumnIndex("author");
				int c5 = cursor.getColumnIndex("image");

				int c6 = cursor.getColumnIndex("summary");
				int c7 = cursor.getColumnIndex("guid");
				int c8 = cursor.getColumnIndex("pubDate");
				int c9 = cursor.getColumnIndex("explicit");
				int c10 = cursor.getColumnIndex("duration");

				int c11 = cursor.getColumnIndex("durationNum");
				int c12 = cursor.getColumnIndex("itemUrl");
				int c13 = cursor.getColumnIndex("itemType");
				int c14 = cursor.getColumnIndex("itemLengthText");
				int c15 = cursor.getColumnIndex("itemFilesize");

				int c16 = cursor.getColumnIndex("seekToNum");
				int c17 = cursor.getColumnIndex("errorNum");
				int c18 = cursor.getColumnIndex("playNum");
				int c19 = cursor.getColumnIndex("seenNum");
				int c23 = cursor.getColumnIndex("favNum");

				int c24 = cursor.getColumnIndex("deleteNum");
				int c25 = cursor.getColumnIndex("orderNum");
				int c26 = cursor.getColumnIndex("channelIdfk");
				int c27 = cursor.getColumnIndex("localfile");
				int c28 = cursor.getColumnIndex("language");

				int c29 = cursor.getColumnIndex("pubDateNum");
				int c30 = cursor.getColumnIndex("xml");
				int c31 = cursor.getColumnIndex("tag");
				int c32 = cursor.getColumnIndex("createDate");
				int c33 = cursor.getColumnIndex("modifyDate");

				int c_idpk_value = Integer.parseInt(cursor.getString(c1));
				String c_title_value = cursor.getString(c2);
				String c_subtitle_value = cursor.getString(c3);
				String c_author_value = cursor.getString(c4);
				String c_image_value = cursor.getString(c5);
				String c_summary_value = cursor.getString(c6);
				String c_guid_value = cursor.getString(c7);
				String c_pubDate_value = cursor.getString(c8);
				String c_explicit_value = cursor.getString(c9);
				String c_duration_value = cursor.getString(c10);
				long c_durationNum_value = Long.parseLong(cursor.getString(c11));
				String c_itemUrl_value = cursor.getString(c12);
				String c_itemType_value = cursor.getString(c13);
				String c_itemLengthText_value = cursor.getString(c14);
				long c_itemFilesize_value = Long.parseLong(cursor.getString(c15));
				long c_seekToNum_value = Long.parseLong(cursor.getString(c16));
				long c_errorNum_value = Long.parseLong(cursor.getString(c17));
				long c_playNum_value = Long.parseLong(cursor.getString(c18));
				long c_seenNum_value = Long.parseLong(cursor.getString(c19));
				long c_favNum_value = Long.parseLong(cursor.getString(c23));
				long c_deleteNum_value = Long.parseLong(cursor.getString(c24));
				long c_orderNum_value = Long.parseLong(cursor.getString(c25));
				long c_channelIdfk_value = Long.parseLong(cursor.getString(c26));
				String c_localfile_value = cursor.getString(c27);
				String c_language_value = cursor.getString(c28);
				long c_pubDateNum_value = Long.parseLong(cursor.getString(c29));
				String c_xml_value = cursor.getString(c30);
				String c_tag_value = cursor.getString(c31);
				cursor.getString(c32);
				cursor.getString(c33);

				// List entries are filled field by field through the no-argument constructor.
				EpisodeItem item = new EpisodeItem();
				item.id = c_idpk_value;
				item.title = c_title_value;
				item.subtitle = c_subtitle_value;
				item.author = c_author_value;
				item.image = c_image_value;
				item.summary = c_summary_value;
				item.guid = c_guid_value;
				item.pubDate = c_pubDate_value;
				item.explicit = c_explicit_value;
				item.duration = c_duration_value;
				item.durationNum = c_durationNum_value;
				item.itemUrl = c_itemUrl_value;
				item.itemType = c_itemType_value;
				item.itemLengthText = c_itemLengthText_value;
				item.itemFilesize = c_itemFilesize_value;
				item.seekToNum = c_seekToNum_value;
				item.errorNum = c_errorNum_value;
				item.playNum = c_playNum_value;
				item.seenNum = c_seenNum_value;
				item.favNum = c_favNum_value;
				item.deleteNum = c_deleteNum_value;
				item.orderNum = c_orderNum_value;
				item.channelIdfk = c_channelIdfk_value;
				item.localfile = c_localfile_value;
				item.language = c_language_value;
				item.pubDateNum = c_pubDateNum_value;
				item.xml = c_xml_value;
				item.tag = c_tag_value;

				itemList.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return itemList;
	}

	/**
	 * Sets seenNum to 1 or 0 for one episode and returns the number of rows changed, 0 when the
	 * key is absent.
	 */
	public final int setItemSeen(boolean isSeen, int idpk) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The key is an int appended to the WHERE text, so no selection arguments are needed.
		String whereClause = "idpk=" + idpk;

		ContentValues updateValues = new ContentValues();
		if (isSeen) {
			updateValues.put("seenNum", 1);
		} else {
			updateValues.put("seenNum", 0);
		}
		// This update goes through the overridden getReadableDatabase, which returns the writable
		// handle; the handle is not closed here and stays open for later calls.
		int updateCount = db.update("item", updateValues, whereClause, null);

		return updateCount;
	}

	/**
	 * Returns all playlist entries as Episode objects; an empty playlist gives an empty list.
	 */
	public final List<Episode> getPlaylists() {
		List<Episode> itemList = new ArrayList<Episode>();
		// Higher orderNum comes first, and rows with equal orderNum keep insertion order through
		// idpk ASC; for example rows (idpk 9, order 5), (2, 0) and (4, 0) come back as 9, 2, 4.
		String query = "SELECT * FROM playlist ORDER BY orderNum DESC, idpk ASC ";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if(cursor.moveToFirst()) {
			do
			{
				int c1 = cursor.getColumnIndex("idpk");
				int c2 = cursor.getColumnIndex("title");
				int c3 = cursor.getColumnIndex("subtitle");
				int c4 = cursor.getColumnIndex("duration");
				int c5 = cursor.getColumnIndex("summary");

				int c6 = cursor.getColumnIndex("language");
				int c7 = cursor.getColumnIndex("explicit");
				int c8 = cursor.getColumnIndex("author");
				int c9 = cursor.getColumnIndex("pubDate");
				int c10 = cursor.getColumnIndex("pubDateNum");

				int c11 = cursor.getColumnIndex("playNum");
				int c12 = cursor.getColumnIndex("orderNum");
				int c13 = cursor.getColumnIndex("itemIdfk");
				int c14 = cursor.getColumnIndex("channelIdfk");
				int c15 = cursor.getColumnIndex("itemType");

				int c16 = cursor.getColumnIndex("itemUrl");
				int c17 = cursor.getColumnIndex("feedUrl");
				int c18 = cursor.getColumnIndex("localfile");
				int c19 = cursor.getColumnIndex("playPositionNum");
				int c20 = cursor.getColumnIndex("filesizeNum");

				int c21 = cursor.getColumnIndex("catIdfk");
				int c22 = cursor.getColumnIndex("typeIdfk");
				int c23 = cursor.getColumnIndex("mediatypeNum");
				int c24 = cursor.getColumnIndex("image");
				int c25 = cursor.getColumnIndex("guid");

				int c26 = cursor.getColumnIndex("xml");
				int c27 = cursor.getColumnIndex("tag");
				int c28 = cursor.getColumnIndex("createDate");
				int c29 = cursor.getColumnIndex("modifyDate");

				int c_idpk_value = Integer.parseInt(cursor.getString(c1));
				String c_title_value = cursor.getString(c2);
				String c_subtitle_value = cursor.getString(c3);
				String c_duration_value = cursor.getString(c4);
				String c_summary_value = cursor.getString(c5);
				String c_language_value = cursor.getString(c6);
				String c_explicit_value = cursor.getString(c7);
				String c_author_value = cursor.getString(c8);
				String c_pubDate_value = cursor.getString(c9);
				// NULL in pubDateNum, playNum, orderNum, the foreign keys, playPositionNum,
				// filesizeNum or mediatypeNum throws NumberFormatException here.
				long c_pubDateNum_value = Long.parseLong(cursor.getString(c10));
				long c_playNum_value = Long.parseLong(cursor.getString(c11));
				long c_orderNum_value = Long.parseLong(cursor.getString(c12));
				long c_itemIdfk_value = Long.parseLong(cursor.getString(c13));
				long c_channelIdfk_value = Long.parseLong(cursor.getString(c14));
				String c_itemType_value = cursor.getString(c15);
				String c_itemUrl_value = cursor.getString(c16);
				String c_feedUrl_value = cursor.getString(c17);
				String c_localfile_value = cursor.getString(c18);
				long c_playPositionNum_value = Long.parseLong(cursor.getString(c19));
				long c_filesizeNum_value = Long.parseLong(cursor.getString(c20));
				long c_catIdfk_value = Long.parseLong(cursor.getString(c21));
				long c_typeIdfk_value = Long.parseLong(cursor.getString(c22));
				long c_mediatypeNum_value = Long.parseLong(cursor.getString(c23));
				String c_image_value = cursor.getString(c24);
				String c_guid_value = cursor.getString(c25);
				String c_xml_value = cursor.getString(c26);
				String c_tag_value = cursor.getString(c27);
				String c_createDate_value = cursor.getString(c28);
				cursor.getString(c29);

				// Entries are filled field by field through the no-argument constructor.
				Episode item = new Episode();
				item.id = c_idpk_value;
				item.title = c_title_value;
				item.subtitle = c_subtitle_value;
				item.duration = c_duration_value;
				item.summary = c_summary_value;
				item.language = c_language_value;
				item.explicit = c_explicit_value;
				item.author = c_author_value;
				item.pubDate = c_pubDate_value;
				item.pubDateNum = c_pubDateNum_value;
				item.playNum = c_playNum_value;
				item.orderNum = c_orderNum_value;
				item.itemIdfk = c_itemIdfk_value;
				item.channelIdfk = c_channelIdfk_value;
				item.itemType = c_itemType_value;
				item.itemUrl = c_itemUrl_value;
				item.feedUrl = c_feedUrl_value;
				item.localfile = c_localfile_value;
				item.playPositionNum = c_playPositionNum_value;
				item.filesizeNum = c_filesizeNum_value;
				item.catIdfk = c_catIdfk_value;
				item.typeIdfk = c_typeIdfk_value;
				item.mediatypeNum = c_mediatypeNum_value;
				item.image = c_image_value;
				item.guid = c_guid_value;
				item.xml = c_xml_value;
				item.tag = c_tag_value;
				item.createDate = c_createDate_value;

				itemList.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return itemList;
	}

	/**
	 * Reports whether any playlist row has exactly this itemUrl, using a database the caller
	 * opened and still owns; only the cursor is closed. Unlike the episode lookups, the url is not
	 * trimmed here.
	 */
	public static boolean playlistContains(SQLiteDatabase db, String itemUrl) {
		String whereClause = "itemUrl=?";
		String[] whereArgs = {itemUrl};
		// A null projection selects all columns although only the row count is used; any count
		// above 0 means true.
		Cursor cursor = db.query("playlist", null, whereClause, whereArgs, null, null, null, null);
		boolean isDuplicate = false;
		int c = cursor.getCount();
		cursor.close();
		if (c > 0) {
			isDuplicate = true;
		}
		return isDuplicate;
	}

	/**
	 * Same check as playlistContains, but gets the database from this helper and closes it before
	 * returning.
	 */
	public final boolean isInPlaylist(String itemUrl) {
		SQLiteDatabase db = this.getReadableDatabase();
		String whereClause = "itemUrl=?";
		String[] whereArgs = {itemUrl};
		Cursor cursor = db.query("playlist", null, whereClause, whereArgs, null, null, null, null);
		boolean isDuplicate = false;
		int c = cursor.getCount();
		cursor.close();
		db.close();
		if (c > 0) {
			isDuplicate = true;
		}
		return isDuplicate;
	}

	/**
	 * Removes the playlist row whose idpk equals item.id; the delete count is not returned, so
	 * removing a missing entry fails silently.
	 */
	public final void deletePlaylistItem(Episode item) {
		SQLiteDatabase db = this.getWritableDatabase();

		db.delete("playlist", "idpk=?", new String[]{String.valueOf(item.id)});

		db.close();
	}

	/**
	 * Loads the first playlist entry with exactly this itemUrl, with all 29 columns including both
	 * dates, or returns null when there is none; cursor and database are closed on every return
	 * path.
	 */
	public final Episode getPlaylistByUrl(String itemUrl) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("playlist",
				new String[]{
					"idpk", "title", "subtitle", "duration", "summary", 
					"language", "explicit", "author", "pubDate", "pubDateNum",
					"playNum", "orderNum", "itemIdfk", "channelIdfk", "itemType",
					"itemUrl", "feedUrl", "localfile", "playPositionNum", "filesizeNum",
					"catIdfk", "typeIdfk", "mediatypeNum", "image", "guid", "xml", "tag", "createDate", "modifyDate"
				},
				"itemUrl=?",
				new String[]{itemUrl}, null, null, null, null);

		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return null;
			}
		} else {
			db.close();
			return null;
		}

		int c1 = cursor.getColumnIndex("idpk");
		int c2 = cursor.getColumnIndex("title");
		int c3 = cursor.getColumnIndex("subtitle");
		int c4 = cursor.getColumnIndex("duration");
		int c5 = cursor.getColumnIndex("summary");

		int c6 = cursor.getColumnIndex("language");
		int c7 = cursor.getColumnIndex("explicit");
		int c8 = cursor.getColumnIndex("author");
		int c9 = cursor.getColumnIndex("pubDate");
		int c10 = cursor.getColumnIndex("pubDateNum");

		int c11 = cursor.getColumnIndex("playNum");
		int c12 = cursor.getColumnIndex("orderNum");
		int c13 = cursor.getColumnIndex("itemIdfk");
		int c14 = cursor.getColumnIndex("channelIdfk");
		int c15 = cursor.getColumnIndex("itemType");

		int c16 = cursor.getColumnIndex("itemUrl");
		int c17 = cursor.getColumnIndex("feedUrl");
		int c18 = cursor.getColumnIndex("localfile");
		int c19 = cursor.getColumnIndex("playPositionNum");
		int c20 = cursor.getColumnIndex("filesizeNum");

		int c21 = cursor.getColumnIndex("catIdfk");
		int c22 = cursor.getColumnIndex("typeIdfk");
		int c23 = cursor.getColumnIndex("mediatypeNum");
		int c24 = cursor.getColumnIndex("image");
		int c25 = cursor.getColumnIndex("guid");

		int c26 = cursor.getColumnIndex("xml");
		int c27 = cursor.getColumnIndex("tag");
		int c28 = cursor.getColumnIndex("createDate");
		int c29 = cursor.getColumnIndex("modifyDate");

		int c_idpk_value = Integer.parseInt(cursor.getString(c1));
		String c_title_value = cursor.getString(c2);
		String c_subtitle_value = cursor.getString(c3);
		String c_duration_value = cursor.getString(c4);
		String c_summary_value = cursor.getString(c5);
		String c_language_value = cursor.getString(c6);
		String c_explicit_value = cursor.getString(c7);
		String c_author_value = cursor.getString(c8);
		String c_pubDate_value = cursor.getString(c9);
		// As in getPlaylists, a NULL in any numeric column makes these parses throw
		// NumberFormatException, so the cursor and database are left open.
		long c_pubDateNum_value = Long.parseLong(cursor.getString(c10));
		long c_playNum_value = Long.parseLong(cursor.getString(c11));
		long c_orderNum_value = Long.parseLong(cursor.getString(c12));
		long c_itemIdfk_value = Long.parseLong(cursor.getString(c13));
		long c_channelIdfk_value = Long.parseLong(cursor.getString(c14));
		String c_itemType_value = cursor.getString(c15);
		String c_itemUrl_value = cursor.getString(c16);
		String c_feedUrl_value = cursor.getString(c17);
		String c_localfile_value = cursor.getString(c18);
		long c_playPositionNum_value = Long.parseLong(cursor.getString(c19));
		long c_filesizeNum_value = Long.parseLong(cursor.getString(c20));
		long c_catIdfk_value = Long.parseLong(cursor.getString(c21));
		long c_typeIdfk_value = Long.parseLong(cursor.getString(c22));
		long c_mediatypeNum_value = Long.parseLong(cursor.getString(c23));
		String c_image_value = cursor.getString(c24);
		String c_guid_value = cursor.getString(c25);
		String c_xml_value = cursor.getString(c26);
		String c_tag_value = cursor.getString(c27);
		String c_createDate_value = cursor.getString(c28);
		String c_modifyDate_value = cursor.getString(c29);

		// The positional Episode constructor takes the values in projection order; changing the
		// playlist columns means changing the projection, these reads and this call together.
		Episode item = new Episode(c_idpk_value, c_title_value, c_subtitle_value,
				c_duration_value, c_summary_value, c_language_value,
				c_explicit_value, c_author_value, c_pubDate_value, c_pubDateNum_value,
				c_playNum_value,
				c_orderNum_value, c_itemIdfk_value, c_channelIdfk_value, c_itemType_value,
				c_itemUrl_value, c_feedUrl_value, c_localfile_value, c_playPositionNum_value, c_filesizeNum_value,
				c_catIdfk_value, c_typeIdfk_value, c_mediatypeNum_value, c_image_value, c_guid_value, c_xml_value, c_tag_value, c_createDate_value, c_modifyDate_value);

		cursor.close();
		db.close();

		return item;
	}

	/**
	 * Inserts one custom category and returns its new idpk, or -1 when the insert fails; item.id
	 * is ignored because SQLite assigns the key.
	 */
	public final long insertCustomCat(Category item) {
		Date now = new Date();
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("title", item.title);
		values.put("link", item.link);
		values.put("xml", item.xml);
		values.put("tag", item.tag);

		values.put("orderNum", item.orderNum);
		// Both dates come from the same Date object, so a new row starts with modifyDate equal to
		// createDate, in the dateFormat layout.
		values.put("modifyDate", dateFormat.format(now));
		values.put("createDate", dateFormat.format(now));

		long insertId = db.insert("customcat", null, values);
		db.close();

		return insertId;
	}

	/**
	 * Loads one custom category by key with both dates, or null when the key is absent; a NULL
	 * orderNum makes the parse throw NumberFormatException.
	 */
	public final Category getCustomCat(int idpk) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("customcat",
				new String[]{
					"idpk", "title", "link", "xml", "tag",
					"orderNum", "createDate", "modifyDate"
				},
				"idpk=?",
				new String[]{String.valueOf(idpk)}, null, null, null, null);

		if (cursor != null) {
			if(!cursor.moveToFirst()) {
				cursor.close();
				db.close();
				return null;
			}
		} else {
			db.close();
			return null;
		}

		int c1 = cursor.getColumnIndex("idpk");
		int c2 = cursor.getColumnIndex("title");
		int c3 = cursor.getColumnIndex("link");
		int c4 = cursor.getColumnIndex("xml");
		int c5 = cursor.getColumnIndex("tag");
		int c6 = cursor.getColumnIndex("orderNum");
		int c7 = cursor.getColumnIndex("createDate");
		int c8 = cursor.getColumnIndex("modifyDate");

		int c_idpk_value = Integer.parseInt(cursor.getString(c1));
		String c_title_value = cursor.getString(c2);
		String c_link_value = cursor.getString(c3);
		String c_xml_value = cursor.getString(c4);
		String c_tag_value = cursor.getString(c5);
		long c_orderNum_value = Long.parseLong(cursor.getString(c6));
		String c_createDate_value = cursor.getString(c7);
		String c_modifyDate_value = cursor.getString(c8);

		Category item = new Category(c_idpk_value, c_title_value, c_link_value,
				c_xml_value, c_tag_value, c_orderNum_value, c_createDate_value,
				c_modifyDate_value);

		cursor.close();
		db.close();

		return item;
	}

	/**
	 * Returns all custom categories filled field by field; an empty table gives an empty list.
	 */
	public final List<Category> getCustomCats() {
		List<Category> itemList = new ArrayList<Category>();
		// ORDER BY orderNum with no direction sorts ascending, and rows with equal orderNum come
		// back in an order SQLite chooses.
		String query = "SELECT * FROM customcat ORDER BY orderNum";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if(cursor.moveToFirst()) {
			do
			{

				int c1 = cursor.getColumnIndex("idpk");
				int c2 = cursor.getColumnIndex("title");
				int c3 = cursor.getColumnIndex("link");
				int c4 = cursor.getColumnIndex("xml");
				int c5 = cursor.getColumnIndex("tag");
				int c6 = cursor.getColumnIndex("orderNum");
				int c7 = cursor.getColumnIndex("createDate");
				int c8 = cursor.getColumnIndex("modifyDate");

				int c_idpk_value = Integer.parseInt(cursor.getString(c1));
				String c_title_value = cursor.getString(c2);
				String c_link_value = cursor.getString(c3);
				String c_xml_value = cursor.getString(c4);
				String c_tag_value = cursor.getString(c5);
				long c_orderNum_value = Long.parseLong(cursor.getString(c6));
				cursor.getString(c7);
				cursor.getString(c8);

				Category item = new Category();
				item.id = c_idpk_value;
				item.title = c_title_value;
				item.link = c_link_value;
				item.xml = c_xml_value;
				item.tag = c_tag_value;
				item.orderNum = c_orderNum_value;

				itemList.add(item);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return itemList;
	}

	/**
	 * Rewrites title, link, xml, tag and orderNum of the row whose idpk equals item.id, stamps
	 * modifyDate with the current local time, leaves createDate alone, and returns the number of
	 * rows changed, 0 when the key is absent.
	 */
	public final int updateCustomCat(Category item) {
		Date now = new Date();
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("title", item.title);
		values.put("link", item.link);
		values.put("xml", item.xml);
		values.put("tag", item.tag);

		values.put("orderNum", item.orderNum);
		values.put("modifyDate", dateFormat.format(now));

		int insertId = db.update("customcat", values, "idpk=?", new String[]{String.valueOf(item.id)});

		db.close();

		return insertId;
	}

	// Reads always go through the writable database.
	@Override
	public final SQLiteDatabase getReadableDatabase() {
		// The standard getReadableDatabase can fall back to a read-only handle when opening for
		// writing fails; this override removes that fallback. If the file cannot be opened for
		// writing, for example on a full disk, reads fail as well. It is also why the update
		// methods that call getReadableDatabase can write.
		return super.getWritableDatabase();
	}

}
