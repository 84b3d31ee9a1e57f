/*
 * Plain data holder with public mutable fields. The no-arg constructor keeps the empty-string and
 * zero defaults so it can be filled field by field. The full constructor assigns every field in
 * declaration order.
 */
package info.selmevia.podcast.player;

/**
 * One row of the item table (an episode of a subscribed channel); idpk is id. Text fields start
 * empty, as the lists read them without a null check; a feed item may lack the itunes tags.
 */
public final class EpisodeItem {
	public int id;
	public String title = "";
	public String subtitle = "";
	public String author = "";
	public String image = "";
	public String summary = "";
	public String guid = "";
	public String pubDate = "";
	public String explicit = "";
	public String duration = "";
	public long durationNum;
	public String itemUrl = "";
	public String itemType = "";
	public String itemLengthText = "";
	public long itemFilesize;
	public long seekToNum;
	public long errorNum;
	public long playNum;
	public long seenNum;
	public long favNum;
	public long deleteNum;
	public long orderNum;
	public long channelIdfk;
	public String localfile = "";
	public String language = "";
	public long pubDateNum;
	public String xml = "";
	public String tag = "";
	public String createDate = "";
	public String modifyDate = "";

	/**
	 * Leaves every String as "" and every number as 0, so a row built field by field is never null
	 * for fields that are not set.
	 */
	public EpisodeItem() {
	}

	/**
	 * Arguments follow field declaration order. A null String passed here replaces the "" default,
	 * so that field can then be null.
	 */
	public EpisodeItem(int id, String title, String subtitle, String author, String image,
			String summary, String guid, String pubDate, String explicit, String duration,
			long durationNum, String itemUrl, String itemType, String itemLengthText,
			long itemFilesize, long seekToNum, long errorNum, long playNum, long seenNum,
			long favNum, long deleteNum, long orderNum, long channelIdfk, String localfile,
			String language, long pubDateNum, String xml, String tag, String createDate,
			String modifyDate) {
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.author = author;
		this.image = image;
		this.summary = summary;
		this.guid = guid;
		this.pubDate = pubDate;
		this.explicit = explicit;
		this.duration = duration;
		this.durationNum = durationNum;
		this.itemUrl = itemUrl;
		this.itemType = itemType;
		this.itemLengthText = itemLengthText;
		this.itemFilesize = itemFilesize;
		this.seekToNum = seekToNum;
		this.errorNum = errorNum;
		this.playNum = playNum;
		this.seenNum = seenNum;
		this.favNum = favNum;
		this.deleteNum = deleteNum;
		this.orderNum = orderNum;
		this.channelIdfk = channelIdfk;
		this.localfile = localfile;
		this.language = language;
		this.pubDateNum = pubDateNum;
		this.xml = xml;
		this.tag = tag;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}
}
