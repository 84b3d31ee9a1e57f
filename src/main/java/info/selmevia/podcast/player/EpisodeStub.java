package info.selmevia.podcast.player;

/**
 * Lightweight episode holder that keeps only a title.
 */
public final class EpisodeStub {
	String title;

	public EpisodeStub(int episodeId, String url, String title,
			String description, String author, String mediaUrl,
			String fileName, String filePath, String pubDate,
			String imageUrl, String category, long fileSize, String guid,
			String language) {
		super();
		this.title = title;
	}

	public EpisodeStub() {
		super();
	}
}
