/*
 * Mutable record of a download row, with public fields named after their columns. It is filled
 * either one field at a time after the empty constructor or all at once through the full
 * constructor, which copies each argument to the same-named field in order.
 */
package info.selmevia.podcast.player;

/**
 * One row of the download table; the b-prefixed columns drop the b (bDownloadedNum is
 * downloadedNum) and idpk is id.
 */
public final class DownloadItem {
	public int id;
	public String name;
	public String url;
	public String filename;
	public long downloadedNum;
	public long processedNum;
	public long errorNum;
	public long deletedNum;
	public long readNum;
	public String createDate;
	public long orderNum;
	public long channelIdfk;
	public long typeIdfk;
	public long feedIdfk;
	public long audioNum;
	public long sizeNum;
	public long size;
	public String xml;
	public String image;
	public String tag;
	public long retryNum;
	public String errorMessage;

	/**
	 * Leaves Strings null and numbers 0, so callers must set every field they rely on.
	 */
	public DownloadItem() {
	}

	/**
	 * The parameters include long runs of longs, so swapping a pair still compiles; argument order
	 * must match the field order exactly.
	 */
	public DownloadItem(int id, String name, String url, String filename, long downloadedNum,
			long processedNum, long errorNum, long deletedNum, long readNum, String createDate,
			long orderNum, long channelIdfk, long typeIdfk, long feedIdfk, long audioNum,
			long sizeNum, long size, String xml, String image, String tag, long retryNum,
			String errorMessage) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.filename = filename;
		this.downloadedNum = downloadedNum;
		this.processedNum = processedNum;
		this.errorNum = errorNum;
		this.deletedNum = deletedNum;
		this.readNum = readNum;
		this.createDate = createDate;
		this.orderNum = orderNum;
		this.channelIdfk = channelIdfk;
		this.typeIdfk = typeIdfk;
		this.feedIdfk = feedIdfk;
		this.audioNum = audioNum;
		this.sizeNum = sizeNum;
		this.size = size;
		this.xml = xml;
		this.image = image;
		this.tag = tag;
		this.retryNum = retryNum;
		this.errorMessage = errorMessage;
	}
}
