/*
 * Plain holder of package-visible fields that SoundPlayer fills and SoundThread reads; it has no
 * behaviour of its own.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.net.Uri;

/**
 * One queued SoundPlayer command: type 1 plays uri, type 2 stops; startTime is when it was queued.
 */
final class SoundRequest {
	int type;
	Context context;
	Uri uri;
	boolean looping;
	int streamType;
	long startTime;

	SoundRequest() {
	}
}
