/*
 * Mutable record of a channel, with one public field per table column plus newCount. It is filled
 * either field by field after the no-argument constructor or all at once through the full
 * constructor. It has no behaviour of its own: the full constructor copies each argument to the
 * field of the same name, in declaration order.
 */
package info.selmevia.podcast.player;

/**
 * One row of the channel table; each field carries its column's name (idpk is id).
 */
public final class Channel {
	/**
	 * Holds the idpk column; it is an int here, while the foreign-key ids below are long.
	 */
	public int id;
	public String title;
	public String link;
	public String language;
	public String copyright;
	public String subtitle;
	public String author;
	public String summary;
	public String description;
	public String ownerName;
	public String ownerEmail;
	public String image;
	public String imageoffline;
	public String category;
	public String categoryText;
	public long explicitNum;
	public long catNum;
	public String xml;
	public long orderNum;
	public long disableNum;
	public String userDefineName;
	public String url;
	public String keyword;
	public String tag;
	public String serverUpdateDate;
	public String lastRefreshDate;
	public String createDate;
	public String modifyDate;
	public long colorNum;
	public long audioNum;
	public long cat1Idfk;
	public long cat2Idfk;
	public long cat3Idfk;
	public long cat4Idfk;
	public long cat5Idfk;
	public long customcatIdfk;
	public String json;
	/** Not a column: the count shown on the channel's grid badge (0 hides it). */
	public int newCount;

	/**
	 * Leaves every String null and every number 0; ChannelPreviewFragment builds its Channel this
	 * way and sets only title.
	 */
	public Channel() {
	}

	/**
	 * Arguments follow the field order exactly, and many neighbours share a type. Swapping two
	 * adjacent Strings or longs still compiles but stores values in the wrong fields, so callers
	 * must keep this order.
	 */
	public Channel(int id, String title, String link, String language, String copyright,
			String subtitle, String author, String summary, String description, String ownerName,
			String ownerEmail, String image, String imageoffline, String category,
			String categoryText, long explicitNum, long catNum, String xml, long orderNum,
			long disableNum, String userDefineName, String url, String keyword, String tag,
			String serverUpdateDate, String lastRefreshDate, String createDate, String modifyDate,
			long colorNum, long audioNum, long cat1Idfk, long cat2Idfk, long cat3Idfk,
			long cat4Idfk, long cat5Idfk, long customcatIdfk, String json) {
		// newCount is not a parameter, so it keeps its default of 0 and the badge stays hidden
		// until the field is set.
		this.id = id;
		this.title = title;
		this.link = link;
		this.language = language;
		this.copyright = copyright;
		this.subtitle = subtitle;
		this.author = author;
		this.summary = summary;
		this.description = description;
		this.ownerName = ownerName;
		this.ownerEmail = ownerEmail;
		this.image = image;
		this.imageoffline = imageoffline;
		this.category = category;
		this.categoryText = categoryText;
		this.explicitNum = explicitNum;
		this.catNum = catNum;
		this.xml = xml;
		this.orderNum = orderNum;
		this.disableNum = disableNum;
		this.userDefineName = userDefineName;
		this.url = url;
		this.keyword = keyword;
		this.tag = tag;
		this.serverUpdateDate = serverUpdateDate;
		this.lastRefreshDate = lastRefreshDate;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
		this.colorNum = colorNum;
		this.audioNum = audioNum;
		this.cat1Idfk = cat1Idfk;
		this.cat2Idfk = cat2Idfk;
		this.cat3Idfk = cat3Idfk;
		this.cat4Idfk = cat4Idfk;
		this.cat5Idfk = cat5Idfk;
		this.customcatIdfk = customcatIdfk;
		this.json = json;
	}
}
