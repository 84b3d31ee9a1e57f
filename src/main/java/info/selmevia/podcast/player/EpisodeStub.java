package info.selmevia.podcast.player;

/**
 * Lightweight radio holder that keeps only the stream URL.
 */
public final class EpisodeStub {
	String url;

	public EpisodeStub(int episodeId, String name, String url,
			String description, String author, String mediaUrl,
			String fileName, String filePath, String pubDate,
			String imageUrl, String category, long fileSize, String guid,
			String language) {
		super();
		this.url = url;
	}

	public EpisodeStub() {
		super();
	}
}
