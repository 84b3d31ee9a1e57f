/*
 * Plain data holder with public mutable fields and no checks. The no-argument constructor leaves
 * every string null, and id and orderNum at 0.
 */
package info.selmevia.podcast.player;

/**
 * One row of the customcat table (a user-defined category); idpk is id.
 */
public final class Category {
	public int id;
	public String title;
	public String link;
	public String xml;
	public String tag;
	public long orderNum;
	public String createDate;
	public String modifyDate;

	public Category() {
	}

	public Category(int id, String title, String link, String xml, String tag, long orderNum,
			String createDate, String modifyDate) {
		this.id = id;
		this.title = title;
		this.link = link;
		this.xml = xml;
		this.tag = tag;
		this.orderNum = orderNum;
		this.createDate = createDate;
		this.modifyDate = modifyDate;
	}
}
