/*
 * Formats an episode's duration and publication date as short display strings. Date strings are
 * tried in turn against a fixed list of US-locale patterns, whose parsers are built once in the
 * static block and shared by every instance. The parsing loops in formatDayMonth, parseToMillis
 * and parseDate use the same rule for a leading weekday. formatRelativeDate reads the shared
 * calendar and currentYear and, on any exception, falls back to formatDayMonth.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class PodcastTimeFormatter {
    /**
     * Shared by every instance; formatRelativeDate calls setTime on it before each read, so its
     * state is only valid right after that call.
     */
    private static Calendar calendar = Calendar.getInstance();
	/**
	 * The order sets the order parsers are tried in: with-seconds forms come before their
	 * without-seconds forms, and index i here must match dateParsers[i].
	 */
	private static String[] dateFormatPatterns = {
			"EEE, dd MMM yyyy HH:mm:ss Z", // RSS
			"EEE,dd MMM yyyy HH:mm:ss Z",
			"dd MMM yyyy HH:mm:ss Z",
			"EEE, dd MMM yyyy HH:mm Z", // RSS
			"EEE,dd MMM yyyy HH:mm Z", "dd MMM yyyy HH:mm Z" };

	private static SimpleDateFormat[] dateParsers = null;

	private static SimpleDateFormat dayMonthFormat = new SimpleDateFormat(
			"dd/MM", Locale.US);

	/**
	 * Captured once at class load and never refreshed, so dates are compared with the year the
	 * class was first loaded in.
	 */
	private static int currentYear = Calendar.getInstance().get(Calendar.YEAR);

	int pos ;
	String label = "";
	boolean enabled = false;
	
	public EpisodeItem item = new EpisodeItem();
	
	static {
		// Parallel to dateFormatPatterns: the parser at each index uses the pattern at the same
		// index.
		dateParsers = new SimpleDateFormat[dateFormatPatterns.length];
		for (int i = 0; i < dateParsers.length; i++) {
			dateParsers[i] = new SimpleDateFormat(dateFormatPatterns[i], Locale.US);
		}
	}
	
	public final String formatDuration() {
		if (item.duration == null) return "";
		if (item.duration.equals("00:00:00") || item.duration.equals("00:00") || item.duration.equals("0")) {
			return "";
		} else if (item.duration.contains(":")) {
			// Strips a leading zero hour or zero digit, e.g. "00:45:10" and "0:45:10" become
			// "45:10", and "01:02:03" becomes "1:02:03".
			if (item.duration.startsWith("00:")) {
				return item.duration.substring(3);
			} else if (item.duration.startsWith("0:")) {
				return item.duration.substring(2);
			} else if (item.duration.startsWith("0")) {
				return item.duration.substring(1);
			} else {
				return item.duration;
			}
		} else {
			if (!item.duration.equals("")) {
				// A value with no colon is taken as whole seconds, e.g. "3725" becomes "1:02:05";
				// other text, such as "12.5" or "45 min", gives no duration.
				try {
					int[] time = splitSeconds(Integer.parseInt(item.duration));
					if (time[0] > 0) {
						return time[0] + ":" + AppUtils.padTwoDigits(time[1]) + ":" + AppUtils.padTwoDigits(time[2]);
					} else {
						return AppUtils.padTwoDigits(time[1]) + ":" + AppUtils.padTwoDigits(time[2]);
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return "";
	}

	/**
	 * Shows hours only when there is at least one, e.g. 3725 gives "1:02:05" and 125 gives
	 * "02:05".
	 */
	public static String formatSeconds(int seconds) {
		String formattedTime = "";
		try {
			int[] time = splitSeconds(seconds);
			if (time[0] > 0) {
				formattedTime = time[0] + ":" + AppUtils.padTwoDigits(time[1]) + ":" + AppUtils.padTwoDigits(time[2]);
			} else {
				formattedTime = AppUtils.padTwoDigits(time[1]) + ":" + AppUtils.padTwoDigits(time[2]);
			}	
		} catch (Exception e) {
		}
		return formattedTime;
	}

	private static int[] splitSeconds(int seconds) {
		// Integer division gives the parts, e.g. for 3725 hours is 1, minutes is (3725 - 3600) /
		// 60 = 2 and secs is 5.
		int hours = seconds / 3600;
		int minutes = (seconds - (hours * 3600)) / 60;
		int secs = seconds - (hours * 3600) - (minutes * 60);
		return new int[] { hours, minutes, secs };
	}

	private String formatDayMonth() {
		for (int i = 0; i < dateParsers.length; i++) {
			try {
				// A pattern without a weekday field is given only the text after the first comma,
				// so "Mon, 05 Jan 2015 10:00:00 +0000" can still match "dd MMM yyyy HH:mm:ss Z".
				// The first pattern that parses wins, and any failure, including a null pubDate,
				// moves on to the next pattern.
				if (dateFormatPatterns[i].contains("EEE")
						|| !item.pubDate.contains(",")) {
					Date publication = dateParsers[i].parse(item.pubDate);
					return dayMonthFormat.format(publication);
				} else {
					String cleanedDate = item.pubDate.substring(item.pubDate.indexOf(",") + 1);
					Date publication = dateParsers[i].parse(cleanedDate.trim());
					return dayMonthFormat.format(publication);
				}
			} catch (Exception e) {
			}
		}
		return item.pubDate;
	}

	/**
	 * Returns epoch milliseconds from the first matching pattern, or -1 when no pattern matches or
	 * cleaning the string throws.
	 */
	public static long parseToMillis(String date) {
		try {
			date = AppUtils.cleanDateString(date);
			for (int i = 0; i < dateParsers.length; i++) {
				try {
					if (dateFormatPatterns[i].contains("EEE")
							|| !date.contains(",")) {
						Date publication = dateParsers[i].parse(date);
						return publication.getTime();
					} else {
						String cleanedDate = date.substring(date.indexOf(",") + 1);
						Date publication = dateParsers[i].parse(cleanedDate.trim());
						return publication.getTime();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		} catch (Exception e) {

		}
		return -1;
	}

	/**
	 * When nothing parses, returns the current moment with its year set to 1970. That date is far
	 * more than 15 days old, so formatRelativeDate takes its absolute-date branch.
	 */
	private static Date parseDate(String date) {
		try {
			date = AppUtils.cleanDateString(date);
			for (int i = 0; i < dateParsers.length; i++) {
				try {
					if (dateFormatPatterns[i].contains("EEE")
							|| !date.contains(",")) {
						Date publication = dateParsers[i].parse(date);
						return publication;
					} else {
						String cleanedDate = date.substring(date.indexOf(",") + 1);
						Date publication = dateParsers[i]
								.parse(cleanedDate.trim());
						return publication;
					}
				} catch (Exception e) {
				}
			}		
		} catch (Exception e) {

		}
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 1970);
		return cal.getTime();
	}

	public final String formatRelativeDate(Context context) {
		String result = "";
		try {
			Date pubDate = parseDate(item.pubDate);
			Date today = new Date();
			// Publication dates under 15 days old get a relative span such as "5 mins ago".
			if (AppUtils.daysBetween(pubDate, today) < 15) {
				result = DateUtils.getRelativeTimeSpanString(pubDate.getTime(),
						today.getTime(), 0, DateUtils.FORMAT_ABBREV_ALL
								| DateUtils.FORMAT_ABBREV_RELATIVE
								| DateUtils.FORMAT_NUMERIC_DATE
								| DateUtils.FORMAT_NO_YEAR)
						.toString();
				// Only the first matching unit is shortened, and "ago" is then removed, e.g. "5
				// mins ago" becomes "5m".
				if (result.contains(" hours ")) {
					result = result.replace(" hours", "h");
				} else if (result.contains(" hour ")) {
					result = result.replace(" hour ", "h");
				} else if (result.contains(" mins ")) {
					result = result.replace(" mins ", "m");
				} else if (result.contains(" min ")) {
					result = result.replace(" min ", "m");
				} else if (result.contains(" secs ")) {
					result = result.replace(" secs ", "s");
				} else if (result.contains(" sec ")) {
					result = result.replace(" sec ", "s");
				} else if (result.contains(" days ")) {
					result = result.replace(" days ", "d");
				} else if (result.contains(" day ")) {
					result = result.replace(" day ", "d");
				} else if (result.contains(" weeks ")) {
					result = result.replace(" weeks ", "w");
				} else if (result.contains(" week ")) {
					result = result.replace(" week ", "w");
				} 				
				if (result.contains("ago")) {
					result = result.replace("ago", "");
				}
			} else {
				calendar.setTime(pubDate);
				int year = calendar.get(Calendar.YEAR);
				// A date from another year keeps its year, with the four digits cut to the last
				// two, e.g. 2015 becomes "15".
				if (year != currentYear) {
					String yearNumber = String.valueOf(year), shortYear = yearNumber
							.substring(2);
					result = DateUtils.formatDateTime(context,
							pubDate.getTime(), DateUtils.FORMAT_ABBREV_ALL
									| DateUtils.FORMAT_NUMERIC_DATE).replace(
							yearNumber, shortYear);
				} else {
					result = DateUtils.formatDateTime(context,
							pubDate.getTime(), DateUtils.FORMAT_ABBREV_ALL
									| DateUtils.FORMAT_NUMERIC_DATE
									| DateUtils.FORMAT_NO_YEAR);
				}
			}
		} catch (Exception e) {
			// fall back to day/month, or the raw date string if it cannot be parsed
			e.printStackTrace();
			// Any exception in the steps above ends here, giving "dd/MM" or the raw pubDate when
			// no pattern parses.
			result = formatDayMonth();
		}
		return result;
	}
}
