/*
 * The full constructor takes every field of a station record but stores only url; the no-argument
 * constructor leaves url null.
 */
package info.selmevia.podcast.player;

/**
 * Lightweight radio holder that keeps only the stream URL.
 */
public final class RadioStation {
	String url;

	public RadioStation(int id, String name, String url,
			String title, String subtitle, String author,
			String format, String xml, String tag,
			String image, String note, long orderNum, String createDate,
			String modifyDate) {
		super();
		this.url = url;
	}

	public RadioStation() {
		super();
	}
}
