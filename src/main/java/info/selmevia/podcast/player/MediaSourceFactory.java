/*
 * Builds the ExoPlayer renderer builder for a stream. It chooses by an integer type code: adaptive
 * formats (DASH, SmoothStreaming, HLS) get their own builders, and single files get an
 * ExtractorRendererBuilder with a container-specific extractor. It also decides from an episode's
 * URL extension whether that episode should be played, with the first matching extension deciding
 * the answer. The class itself also serves as a cue listener.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer.extractor.ts.TsExtractor;
import com.google.android.exoplayer.extractor.webm.WebmExtractor;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;

import info.selmevia.media.CueOutputListener;
import info.selmevia.media.DashDrmCallback;
import info.selmevia.media.DashRendererBuilder;
import info.selmevia.media.ExtractorRendererBuilder;
import info.selmevia.media.HlsRendererBuilder;
import info.selmevia.media.RendererBuilder;
import info.selmevia.media.SmoothStreamingDrmCallback;
import info.selmevia.media.SmoothStreamingRendererBuilder;

import java.util.List;
import java.util.Locale;

public class MediaSourceFactory implements CueOutputListener {
    MediaSourceFactory() {
    }
    /**
     * Cue lists delivered here are discarded.
     */
    @Override
    public final void onCues(List<Cue> list) {
    }
    /**
     * Renderer builders get a user agent from Util.getUserAgent; the contentId parameter is used
     * only by the DASH DRM callback.
     */
    public static RendererBuilder createMediaSource(Context context, Uri uri, int type, AudioCapabilities audioCapabilities, String contentId) {
        // "ExoPlayer" is the application-name part of the user agent; the rest comes from the
        // context's package and version.
        String userAgent = Util.getUserAgent(context, "ExoPlayer");
        // Codes: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 and 10 MP4, 4 MP3, 5 fragmented MP4, 6 and 7
        // WebM, 8 MPEG-TS, 9 ADTS AAC.
        switch (type) {
            case 0:
                // Only DASH receives contentId, passed through its DRM callback; DASH and HLS also
                // get the audio capabilities.
                return new DashRendererBuilder(context, userAgent, uri.toString(), new DashDrmCallback(contentId), audioCapabilities);
            case 1:
                // SmoothStreaming gets a DRM callback but no audio capabilities.
                return new SmoothStreamingRendererBuilder(context, userAgent, uri.toString(), new SmoothStreamingDrmCallback());
            case 2:
                return new HlsRendererBuilder(context, userAgent, uri.toString(), audioCapabilities);
            case 3:
            // Codes 3 and 10 both use the plain MP4 extractor; the extractor builders take the Uri
            // itself, not its string.
            case 10:
                return new ExtractorRendererBuilder(context, userAgent, uri, new Mp4Extractor());
            case 4:
                return new ExtractorRendererBuilder(context, userAgent, uri, new Mp3Extractor());
            case 5:
                return new ExtractorRendererBuilder(context, userAgent, uri, new FragmentedMp4Extractor());
            case 6:
            case 7:
                return new ExtractorRendererBuilder(context, userAgent, uri, new WebmExtractor());
            case 8:
                // The TS extractor is the only extractor given the audio capabilities.
                return new ExtractorRendererBuilder(context, userAgent, uri, new TsExtractor(0, audioCapabilities));
            case 9:
                return new ExtractorRendererBuilder(context, userAgent, uri, new AdtsExtractor());
            default:
                // Any unmapped code, such as 11 or -1, fails here instead of returning null.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    // The first matching extension decides; unknown extensions count as true.
    public static boolean isSupportedFormat(PodcastTimeFormatter formatter) {
        // Trimmed and lowercased, so "A.MP4" is matched as ".mp4".
        String lowerCase = formatter.item.itemUrl.trim().toLowerCase(Locale.US);
        // Each test also accepts the extension followed by '?', so query strings still match.
        // Order matters: "ep.mp3?next=a.mp4" hits ".mp3?" first and returns true.
        if (lowerCase.endsWith(".mp3") || lowerCase.contains(".mp3?")) {
            return true;
        }
        // MP4 files are rejected even though M4A, checked next, is accepted.
        if (lowerCase.endsWith(".mp4") || lowerCase.contains(".mp4?")) {
            return false;
        }
        if (lowerCase.endsWith(".m4a") || lowerCase.contains(".m4a?")) {
            return true;
        }
        if (lowerCase.endsWith(".mkv") || lowerCase.contains(".mkv?")) {
            return false;
        }
        if (lowerCase.endsWith(".aac") || lowerCase.contains(".acc?")) {
            return true;
        }
        if (lowerCase.endsWith(".ts") || lowerCase.contains(".ts?")) {
            return false;
        }
        // ".m3u8" is tested before ".m3u"; the ".m3u" test would not match "list.m3u8" anyway, and
        // both give true.
        if (lowerCase.endsWith(".m3u8") || lowerCase.contains(".m3u8?")) {
            return true;
        }
        if (lowerCase.endsWith(".m3u") || lowerCase.contains(".m3u?")) {
            return true;
        }
        // Only .ism, .webm and .mov are rejected here; an unknown ending such as ".ogg" or none at
        // all returns true.
        return !lowerCase.endsWith(".ism") && !lowerCase.contains(".ism?")
                && !lowerCase.endsWith(".webm") && !lowerCase.contains(".webm?")
                && !lowerCase.endsWith(".mov");
    }
}
