/*
 * Holds one podcast episode's stored fields and turns its RSS pubDate string into a short display
 * date. getRelativeDate parses pubDate with the shared RSS pattern. Dates less than 30 days away
 * get a relative span. Older dates get a numeric date that includes the year only when it differs
 * from the year captured at class load. When parsing fails, it falls back to formatDayMonth.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class Episode {
	/**
	 * The US locale lets English day and month abbreviations parse whatever the device locale is.
	 */
	private static SimpleDateFormat rssDateFormat = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	private static SimpleDateFormat dayMonthFormat = new SimpleDateFormat(
			"dd/MM", Locale.US);
	/**
	 * Computed once when the class loads, not on each call.
	 */
	private static int currentYear = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * Neither selected nor sortOrder is set by the full constructor; both keep their defaults.
	 */
	boolean selected = false;
	EpisodeItem downloadTask = null;

	int id;
	String title;
	String subtitle;
	String duration;
	String summary;
	String language;
	String explicit;
	String author;
	String pubDate;
	long pubDateNum;

	long playNum;
	long orderNum;
	long itemIdfk;
	long channelIdfk;

	String itemType;
	String itemUrl;
	String feedUrl;

	String localfile;
	int sortOrder;

	long playPositionNum;
	long filesizeNum;
	long catIdfk;
	long typeIdfk;
	long mediatypeNum;

	Channel channel;

	String image;
	String guid;
	String xml;

	String tag;
	String createDate;

	public Episode(int id, String title, String subtitle, String duration,
			String summary, String language, String explicit, String author,
			String pubDate, long pubDateNum, long playNum, long orderNum,
			long itemIdfk, long channelIdfk, String itemType, String itemUrl,
			String feedUrl, String localfile, long playPositionNum, long filesizeNum,
			long catIdfk, long typeIdfk, long mediatypeNum,
			String image, String guid, String xml,
			String tag, String createDate, String modifyDate) {
		super();
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.duration = duration;
		this.summary = summary;
		this.language = language;
		this.explicit = explicit;
		this.author = author;
		this.pubDate = pubDate;
		this.pubDateNum = pubDateNum;
		this.playNum = playNum;
		this.orderNum = orderNum;
		this.itemIdfk = itemIdfk;
		this.channelIdfk = channelIdfk;
		this.itemType = itemType;
		this.itemUrl = itemUrl;
		this.feedUrl = feedUrl;
		this.localfile = localfile;
		this.playPositionNum = playPositionNum;
		this.filesizeNum = filesizeNum;
		this.catIdfk = catIdfk;
		this.typeIdfk = typeIdfk;
		this.mediatypeNum = mediatypeNum;
		this.image = image;
		this.guid = guid;
		this.xml = xml;
		this.tag = tag;
		this.createDate = createDate;
	}

	/**
	 * Fields keep Java defaults here, so the string fields are null.
	 */
	public Episode() {
		super();
	}

	/**
	 * Returns pubDate in dd/MM form, or pubDate unchanged when it does not parse.
	 */
	private String formatDayMonth() {
		String result = "";
		try {
			Date d = rssDateFormat.parse(this.pubDate);
			result = dayMonthFormat.format(d);
		} catch (ParseException pe) {
			pe.printStackTrace();
			result = this.pubDate;
		}
		return result;
	}

	public final String getRelativeDate(Context context) {
		String result = "";
		try {
			Date d = rssDateFormat.parse(this.pubDate);
			Date now = new Date();
			long diff = AppUtils.daysBetween(d, now);
			// A diff of 29 days takes the relative branch, while 30 falls through to the calendar
			// date. The 0 minimum resolution lets even very small spans be shown.
			if (diff < 30) {
				result = DateUtils.getRelativeTimeSpanString(d.getTime(),
						now.getTime(), 0,
						DateUtils.FORMAT_ABBREV_ALL
								| DateUtils.FORMAT_NUMERIC_DATE).toString();
			} else {
				Calendar dateCal = Calendar.getInstance();
				dateCal.setTime(d);
				int pubYear = dateCal.get(Calendar.YEAR);
				// A different year keeps the year and drops the day of month; the current year
				// drops the year.
				if (pubYear != Episode.currentYear) {
					result = DateUtils.formatDateTime(context, d.getTime(),
							DateUtils.FORMAT_ABBREV_ALL
									| DateUtils.FORMAT_NUMERIC_DATE
									| DateUtils.FORMAT_NO_MONTH_DAY);
				} else {
					result = DateUtils.formatDateTime(context, d.getTime(),
							DateUtils.FORMAT_ABBREV_ALL
									| DateUtils.FORMAT_NUMERIC_DATE
									| DateUtils.FORMAT_NO_YEAR);
				}
			}

		} catch (ParseException pe) {
			pe.printStackTrace();
			// formatDayMonth parses with the same pattern, so from here it returns pubDate as
			// stored.
			result = this.formatDayMonth();
		}
		return result;
	}
}
