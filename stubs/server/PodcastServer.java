// Stand-in server for local runs without internet: it replaces the podcast search API that SearchActivity
// calls (http://api.podcast.example:8081/minicastz/) and the feed, media and image hosts the app fetches
// (feeds./media./img.podcast.example). Every answer is computed from the request and catalogue.tsv.
// JDK only; run from the repository root:  java stubs/server/PodcastServer.java [port] [catalogue.tsv]
// and point the host names at 127.0.0.1 with -Djdk.net.hosts.file=stubs/hosts in the JVM that runs the app.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class PodcastServer
{
	static final int PAGE_SIZE = 20;
	// category ids as the app's enCategroyIdArray maps itunes:category names (index = id)
	static final String[] CATEGORIES = { "", "Arts", "Comedy", "Education", "Kids & Family", "Health", "TV & Film",
		"Music", "News & Politics", "Religion & Spirituality", "Science & Medicine", "Sports & Recreation",
		"Technology", "Business", "Games & Hobbies", "Society & Culture", "Government & Organizations" };
	static final int RATE = 8000;

	static class Podcast
	{
		int index;
		String id, lang, title, author, subtitle;
		int[] cats = { -1, -1, -1, -1, -1 };
		boolean explicit, plain;
	}

	static final List<Podcast> catalogue = new ArrayList<Podcast>();
	static final Map<String, Podcast> byId = new HashMap<String, Podcast>();
	static int port;

	public static void main(String[] args) throws Exception
	{
		port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		String file = args.length > 1 ? args[1] : "stubs/server/catalogue.tsv";
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8))
		{
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t");
			Podcast p = new Podcast();
			p.index = catalogue.size();
			p.id = f[0]; p.lang = f[1]; p.explicit = f[3].equals("1");
			p.title = f[4]; p.author = f[5]; p.subtitle = f[6];
			p.plain = f.length > 7 && f[7].equals("plain");
			String[] c = f[2].split(",");
			for (int i = 0; i < c.length && i < 5; i++)
				p.cats[i] = Integer.parseInt(c[i].trim());
			catalogue.add(p);
			byId.put(p.id, p);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", PodcastServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("PodcastServer: " + catalogue.size() + " podcasts on http://127.0.0.1:" + port + "/");
	}

	static void handle(HttpExchange ex)
	{
		try
		{
			String path = ex.getRequestURI().getRawPath();
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
			Matcher m;
			if (path.startsWith("/minicastz/"))
			{
				send(ex, 200, "application/json; charset=utf-8", search(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
			}
			else if ((m = Pattern.compile("/feed/([^/]+)\\.xml").matcher(path)).matches() && byId.containsKey(m.group(1)))
				send(ex, 200, "application/rss+xml; charset=utf-8", feed(byId.get(m.group(1))).getBytes(StandardCharsets.UTF_8));
			else if ((m = Pattern.compile("/media/([^/]+)/(\\d+)\\.wav").matcher(path)).matches() && byId.containsKey(m.group(1))
				&& Integer.parseInt(m.group(2)) >= 1 && Integer.parseInt(m.group(2)) <= episodeCount(byId.get(m.group(1))))
				send(ex, 200, "audio/wav", wav(byId.get(m.group(1)), Integer.parseInt(m.group(2))));
			else if ((m = Pattern.compile("/img/([^/]+)\\.png").matcher(path)).matches() && byId.containsKey(m.group(1)))
				send(ex, 200, "image/png", png(byId.get(m.group(1))));
			else
				send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try { send(ex, 500, "text/plain", "error\n".getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
		}
		finally
		{
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception
	{
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD"))
		{
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	// q: words in title/subtitle/author; c: category id; l: language (only a preference when c is given, as the
	// app's label says); pl: the device language, listed first; p: page of PAGE_SIZE, from 1.
	static String search(String qs) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		for (String kv : qs.split("&"))
		{
			int eq = kv.indexOf('=');
			if (eq > 0)
				params.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		String q = params.containsKey("q") ? params.get("q").trim().toLowerCase(Locale.ROOT) : "";
		String l = params.containsKey("l") ? params.get("l") : "";
		final String pl = params.containsKey("pl") ? params.get("pl") : "";
		int c = params.containsKey("c") ? Integer.parseInt(params.get("c")) : -1;
		int page = params.containsKey("p") ? Math.max(1, Integer.parseInt(params.get("p"))) : 1;
		final String prefer = c != -1 ? l : "";

		List<Podcast> found = new ArrayList<Podcast>();
		for (Podcast p : catalogue)
		{
			String text = (p.title + "\n" + p.subtitle + "\n" + p.author).toLowerCase(Locale.ROOT);
			boolean inCat = c == -1;
			for (int cat : p.cats)
				inCat |= cat == c;
			if (text.contains(q) && inCat && (c != -1 || l.equals("") || p.lang.equals(l)))
				found.add(p);
		}
		found.sort(Comparator.comparingInt((Podcast p) -> p.lang.equals(prefer) ? 0 : 1)
			.thenComparingInt(p -> p.lang.equals(pl) ? 0 : 1).thenComparingInt(p -> p.index));

		StringBuilder sb = new StringBuilder("[");
		for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++)
		{
			Podcast p = found.get(i);
			Map<String, String> o = new LinkedHashMap<String, String>();
			o.put("title", p.title);
			o.put("image", imageUrl(p));
			o.put("subtitle", p.subtitle);
			o.put("copyright", copyright(p));
			o.put("ownerName", p.author);
			o.put("ownerEmail", email(p));
			o.put("link", link(p));
			o.put("language", p.lang);
			o.put("url", "http://feeds.podcast.example:" + port + "/feed/" + p.id + ".xml");
			o.put("bExplicitNum", p.explicit ? "1" : "0");
			o.put("bAudioNum", "1");
			for (int k = 0; k < 5; k++)
				o.put("cat" + (k + 1) + "Idfk", String.valueOf(p.cats[k]));
			sb.append(sb.length() > 1 ? ",\n{" : "\n{");
			boolean first = true;
			for (Map.Entry<String, String> e : o.entrySet())
			{
				sb.append(first ? "" : ",").append('"').append(e.getKey()).append("\":\"").append(json(e.getValue())).append('"');
				first = false;
			}
			sb.append('}');
		}
		return sb.append("\n]\n").toString();
	}

	static String imageUrl(Podcast p) { return "http://img.podcast.example:" + port + "/img/" + p.id + ".png"; }
	static String mediaUrl(Podcast p, int n) { return "http://media.podcast.example:" + port + "/media/" + p.id + "/" + n + ".wav"; }
	static String link(Podcast p) { return "http://www.podcast.example/" + p.id; }
	static String email(Podcast p) { return p.id + "@podcast.example"; }
	static String copyright(Podcast p) { return "(c) 2025 " + p.author; }
	static int episodeCount(Podcast p) { return 3 + p.index % 2; }
	static int seconds(int n) { return 2 + n; }
	static int wavSize(int n) { return 44 + RATE * seconds(n); }

	static String feed(Podcast p)
	{
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
			.append("<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\">\n<channel>\n")
			.append(tag("title", p.title)).append(tag("link", link(p))).append(tag("language", p.lang))
			.append(tag("copyright", copyright(p))).append(tag("description", p.subtitle))
			.append(tag("itunes:subtitle", p.subtitle)).append(tag("itunes:summary", p.subtitle))
			.append(tag("itunes:author", p.author))
			.append("<itunes:owner>").append(tag("itunes:name", p.author)).append(tag("itunes:email", email(p))).append("</itunes:owner>\n")
			.append("<itunes:image href=\"").append(xml(imageUrl(p))).append("\"/>\n")
			.append(tag("itunes:explicit", p.explicit ? "yes" : "no"));
		for (int cat : p.cats)
			if (cat > 0 && cat < CATEGORIES.length)
				sb.append("<itunes:category text=\"").append(xml(CATEGORIES[cat])).append("\"/>\n");
		for (int n = episodeCount(p); n >= 1; n--)
		{
			// weekly episodes, the newest p.index days before today 06:00 UTC
			long date = (System.currentTimeMillis() / 86400000L * 86400000L + 21600000L) - (p.index + 7L * (episodeCount(p) - n)) * 86400000L;
			String title = p.title + " - Episode " + n;
			sb.append("<item>\n").append(tag("title", title))
				.append(tag("description", "Episode " + n + " of " + p.title + ": " + p.subtitle))
				.append("<guid isPermaLink=\"false\">").append(xml(p.id + "-" + n)).append("</guid>\n")
				.append(tag("pubDate", rfc822.format(date)));
			// a plain RSS 2.0 item has no itunes tags
			if (!p.plain)
				sb.append(tag("itunes:subtitle", title))
					.append(tag("itunes:summary", "Episode " + n + " of " + p.title + ": " + p.subtitle))
					.append(tag("itunes:author", p.author))
					.append(tag("itunes:duration", String.format("00:00:%02d", seconds(n))))
					.append(tag("itunes:explicit", p.explicit ? "yes" : "no"));
			sb.append("<enclosure url=\"").append(xml(mediaUrl(p, n))).append("\" length=\"").append(wavSize(n))
				.append("\" type=\"audio/wav\"/>\n</item>\n");
		}
		return sb.append("</channel>\n</rss>\n").toString();
	}

	static String tag(String name, String text) { return "<" + name + ">" + xml(text) + "</" + name + ">\n"; }

	// non-ASCII as character references, so the answer reads the same in any default charset
	static String xml(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (char ch : s.toCharArray())
		{
			if (ch == '&') sb.append("&amp;");
			else if (ch == '<') sb.append("&lt;");
			else if (ch == '>') sb.append("&gt;");
			else if (ch == '"') sb.append("&quot;");
			else if (ch > 126) sb.append("&#").append((int) ch).append(';');
			else sb.append(ch);
		}
		return sb.toString();
	}

	static String json(String s)
	{
		StringBuilder sb = new StringBuilder();
		for (char ch : s.toCharArray())
		{
			if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
			else if (ch < 32 || ch > 126) sb.append(String.format("\\u%04x", (int) ch));
			else sb.append(ch);
		}
		return sb.toString();
	}

	// 8 kHz 8-bit mono PCM: a tone whose pitch depends on the podcast and the episode, fading out
	static byte[] wav(Podcast p, int n)
	{
		int samples = RATE * seconds(n);
		byte[] b = new byte[44 + samples];
		java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		bb.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
			.putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
			.put("data".getBytes()).putInt(samples);
		double freq = 220 + 55 * (p.index % 8) + 20 * n;
		for (int i = 0; i < samples; i++)
			b[44 + i] = (byte) (128 + 60 * (1 - (double) i / samples) * Math.sin(2 * Math.PI * freq * i / RATE));
		return b;
	}

	// 120x120 cover: a colour from the podcast id with a lighter diagonal band
	static byte[] png(Podcast p) throws Exception
	{
		int h = p.id.hashCode();
		int r = 60 + (h & 0x7f), g = 60 + ((h >> 8) & 0x7f), bl = 60 + ((h >> 16) & 0x7f);
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 120; x++)
			{
				int k = Math.abs(x - y) < 20 ? 60 : 0;
				img.setRGB(x, y, ((r + k) << 16) | ((g + k) << 8) | (bl + k));
			}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
