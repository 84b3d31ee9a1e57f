/*
 * Exercises AppUtils' pure helpers, using fixed inputs and expected outputs. The tests cover text
 * decoding and cleanup, date, duration and size formatting, and mapping a media URL to a file in
 * the download folder. They also cover fetching a feed with a fallback to cached XML, and checking
 * a purchase signature against an RSA key generated per run.
 */
package info.selmevia.podcast.player;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;
import android.util.Base64;
import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Date;
import javax.xml.xpath.XPathFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Feed and search text: JSON escapes and HTML entities decoded, whitespace folded, quotes and tags stripped. */
    @Test
    public void feedTextIsCleanedAndDecoded() {
        assertEquals("Kids & Family \u2013 caf\u00e9 \u00e9 \"q\" &lt;",
                AppUtils.decode(app, "Kids &amp; Family &#8211; caf&#xE9; \\u00e9 \\\"q\\\" &amp;lt;"));
        // Newlines, tabs and repeated spaces fold to one space, and the ends are trimmed.
        assertEquals("Two lines and tabs", AppUtils.cleanText("  Two\n lines\tand  tabs \n"));
        assertEquals("abc", AppUtils.stripQuotes("\"abc\""));
        // A lone quote is returned unchanged, not stripped to nothing.
        assertEquals("\"", AppUtils.stripQuotes("\""));
        assertEquals("Hi there", AppUtils.stripHtml("\"<p>Hi <b>there</b></p>\""));
        // The surrounding spaces and quotes are removed, and the inner space becomes %20.
        assertEquals("http://img.podcast.example/a%20b.png", AppUtils.normalizeUrl(" \"http://img.podcast.example/a b.png\" "));
    }

    /** Dates, durations and sizes as the lists and the log show them. */
    @Test
    public void datesDurationsAndSizesAreFormatted() {
        Date start = new Date(1700000000000L);
        // Only the pattern is checked, because the formatted time depends on the test machine's
        // time zone.
        assertTrue(AppUtils.formatDate(start).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // Three days plus five seconds gives 3, so a part day does not count.
        assertEquals(3, AppUtils.daysBetween(new Date(start.getTime() + 3 * 86400000L + 5000), start));
        // 3725 s is 1 h 2 min 5 s; 309 s, under an hour, shows as two-digit minutes and seconds.
        assertEquals("1:02:05", AppUtils.formatTime(3725));
        assertEquals("05:09", AppUtils.formatTime(309));
        PodcastTimeFormatter episode = new PodcastTimeFormatter();
        episode.item.duration = "00:45:10";
        // "00:45:10" loses its zero hour, and "3725" is read as a number of seconds.
        assertEquals("45:10", episode.formatDuration());
        episode.item.duration = "3725";
        assertEquals("1:02:05", episode.formatDuration());
        // 1023 stays in bytes; 1536 / 1024 gives 1.5 KB, and 5 × 1024 × 1024 gives 5.0 MB, each
        // with one decimal.
        assertEquals("1023 B", AppUtils.formatFileSize(1023));
        assertEquals("1.5 KB", AppUtils.formatFileSize(1536));
        assertEquals("5.0 MB", AppUtils.formatFileSize(5L * 1024 * 1024));
    }

    /** A media URL's local file lies in the download folder, named after the URL's file part; URLs differing only in path or host get their own files. */
    @Test
    public void localFileNameOfMediaUrl() {
        // The local path lies under external storage, so that storage is reported as mounted
        // first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The query and fragment are dropped and % becomes _, so ep%201.mp3 gives ep_201.mp3.
        assertEquals("ep_201.mp3", AppUtils.getFileName("http://h.example/a/ep%201.mp3?x=1#t"));
        String a = AppUtils.getLocalFileName("http://media.podcast.example:8081/media/byte-sized/1.wav");
        String b = AppUtils.getLocalFileName("http://media.podcast.example:8081/media/kernel-hour/1.wav");
        assertEquals(new File(Environment.getExternalStorageDirectory(), "pluggi-data").getPath(), new File(a).getParent());
        assertTrue(a.endsWith("1.wav"));
        // Both URLs end in 1.wav but differ in path, so their names differ; the same URL asked
        // twice gives the same name.
        assertNotEquals(a, b);
        assertEquals(a, AppUtils.getLocalFileName("http://media.podcast.example:8081/media/byte-sized/1.wav"));
    }

    /** Feed fetch from the stand-in server; an unreachable feed falls back to the cached XML, or gives no document. */
    @Test
    public void feedDocumentIsFetchedOrTakenFromCache() throws Exception {
        // StubServer is started before any feed URL is fetched.
        StubServer.ensureStarted();
        FeedDocument fetched = AppUtils.fetchFeedDocument("http://feeds.podcast.example:8081/feed/byte-sized.xml", null);
        assertEquals("Byte Sized Tech", XPathFactory.newInstance().newXPath().evaluate("/rss/channel/title", fetched.document));
        String missing = "http://feeds.podcast.example:8081/feed/no-such-feed.xml";
        // With no reachable feed and no cached text, the result holds a null document.
        assertNull(AppUtils.fetchFeedDocument(missing, null).document);
        FeedDocument cached = AppUtils.fetchFeedDocument(missing, "<rss><channel><title>Cached</title></channel></rss>");
        assertEquals("Cached", XPathFactory.newInstance().newXPath().evaluate("/rss/channel/title", cached.document));
    }

    /** Purchase check: only a signature made with the matching key verifies; a bad signature or an empty key is refused. */
    @Test
    public void purchaseVerificationRefusesBadSignatureAndEmptyKey() throws Exception {
        // A fresh RSA pair each run, so the test does not depend on any fixed key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The key is passed as Base64, without line breaks, of the public key's standard encoded
        // form.
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"remove_ad\",\"purchaseState\":0}";
        // The purchase data is signed with SHA1withRSA over its UTF-8 bytes, and verifyPurchase
        // has to check it the same way.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        assertTrue(AppUtils.verifyPurchase(key, data, signature));
        // Changing purchaseState from 0 to 1 breaks the signature.
        assertFalse(AppUtils.verifyPurchase(key, data.replace("0}", "1}"), signature));
        // A Base64 string that was not produced by signing data is refused.
        assertFalse(AppUtils.verifyPurchase(key, data, "c2lnbmF0dXJl"));
        assertFalse(AppUtils.verifyPurchase("", data, signature));
        assertFalse(AppUtils.verifyPurchase(UpgradeActivity.getPublicKey(), data, signature));
    }
}
