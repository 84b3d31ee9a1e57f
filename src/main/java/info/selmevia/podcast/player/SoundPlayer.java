/*
 * Plays sounds one request at a time: play and stop add requests to a queue that a SoundThread
 * drains. The queue's monitor guards both the queue and the state field. The worker thread is
 * created on an enqueue that finds the worker field null, and startSound swaps in a freshly
 * prepared MediaPlayer.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedList;

public final class SoundPlayer {
    final LinkedList<SoundRequest> queue;
    MediaPlayer player;
    SoundThread worker;
    private int state;
    String tag;

    public SoundPlayer(String tag) {
        this.queue = new LinkedList<>();
        // Starting at 2, the same value stop sets, means a stop before any play adds nothing to
        // the queue.
        this.state = 2;
        this.tag = tag;
    }

    // plays the requested sound, replacing the previous player
    void startSound(SoundRequest req) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(req.streamType);
            mediaPlayer.setDataSource(req.context, req.uri);
            mediaPlayer.setLooping(req.looping);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The old player is released only after the new one starts; if loading fails, the old
            // one is kept and not released.
            if (this.player != null) {
                this.player.release();
            }
            this.player = mediaPlayer;
            // Example: a request made at uptime 5000 ms and started at 6200 ms logs a 1200 ms
            // delay.
            long delay = SystemClock.uptimeMillis() - req.startTime;
            if (delay > 1000L) {
                Log.w(this.tag, "Notification sound delayed by " + delay + "msecs");
            }
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            Log.w(this.tag, "error loading sound for " + req.uri, e);
        }
    }

    public final void stop() {
        synchronized (this.queue) {
            if (this.state != 2) {
                SoundRequest req = new SoundRequest();
                req.startTime = SystemClock.uptimeMillis();
                req.type = 2;
                this.enqueue(req);
                this.state = 2;
            }
        }

    }

    public final void play(Context context, Uri uri, boolean loop, int stream) {
        SoundRequest req = new SoundRequest();
        req.startTime = SystemClock.uptimeMillis();
        req.type = 1;
        req.context = context;
        req.uri = uri;
        req.looping = loop;
        req.streamType = stream;

        synchronized (this.queue) {
            this.enqueue(req);
            this.state = 1;
        }
    }

    /**
     * Callers hold the queue lock, so adding the request and checking worker for null happen
     * together.
     */
    private void enqueue(SoundRequest r) {
        this.queue.add(r);

        if (this.worker == null) {
            this.worker = new SoundThread(this);
            this.worker.start();
        }

    }

    public final MediaPlayer getMediaPlayer() {
        return this.player;
    }
}
