package info.selmevia.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedMetaData;
import android.media.TimedText;
import android.os.Build;
import android.widget.MediaController;

import com.google.android.exoplayer.text.Cue;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Player wrapper: plays what its RendererBuilder opens through android.media.MediaPlayer and
 * reports STATE_* numbers to its PlayerListeners. Holds the audio session id that the equalizer
 * and reverb attach to.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnTimedTextListener, MediaPlayer.OnSeekCompleteListener {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    // Session of the latest player; -1 until one exists.
    public static int audioSessionId = -1;

    private final RendererBuilder rendererBuilder;
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final MediaController.MediaPlayerControl playerControl = new Control();
    private MediaPlayer player;
    private CueOutputListener cueListener;
    private MetadataOutputListener metadataListener;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long pendingSeek;
    // While a seek runs, the position reads as its target, as ExoPlayer's does.
    private boolean seeking;
    private int bufferedPercentage;

    public Player(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnTimedTextListener(this);
        player.setOnSeekCompleteListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setOnTimedMetaDataAvailableListener(new MediaPlayer.OnTimedMetaDataAvailableListener() {
                @Override
                public void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData data) {
                    if (metadataListener != null) {
                        metadataListener.onMetadata(Collections.<String, Object>singletonMap("data", data.getMetaData()));
                    }
                }
            });
        }
        audioSessionId = player.getAudioSessionId();
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void setCueListener(CueOutputListener listener) {
        cueListener = listener;
    }

    public void setInfoListener(CueOutputListener listener) {
        setCueListener(listener);
    }

    public void setMetadataListener(MetadataOutputListener listener) {
        metadataListener = listener;
    }

    public void prepare() {
        try {
            rendererBuilder.setDataSource(player);
            player.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
    }

    public void seekTo(long positionMs) {
        pendingSeek = positionMs;
        if (state >= STATE_BUFFERING) {
            seeking = true;
            player.seekTo((int) positionMs);
            if (state == STATE_ENDED) {
                state = STATE_READY;
            }
        }
    }

    public void setPlayWhenReady(boolean play) {
        if (playWhenReady != play) {
            playWhenReady = play;
            applyPlayWhenReady();
            report();
        }
    }

    public void startPlayback() {
        setPlayWhenReady(true);
    }

    public void setPausedByUser(boolean paused) {
        setPlayWhenReady(!paused);
    }

    // After the end and a rewind the track waits at the start for start(); set without a report,
    // as it is called from the listeners' own end-of-track handling.
    public void setRewound(boolean rewound) {
        if (rewound) {
            playWhenReady = false;
            applyPlayWhenReady();
        }
    }

    // Audio only: there is no video surface to drop while in the background.
    public void setBackgrounded(boolean backgrounded) {
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public long getCurrentPosition() {
        return state >= STATE_BUFFERING && !seeking ? player.getCurrentPosition() : pendingSeek;
    }

    public long getDuration() {
        return state >= STATE_BUFFERING ? player.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    private void applyPlayWhenReady() {
        if (state < STATE_BUFFERING) {
            return;
        }
        if (playWhenReady) {
            if (state == STATE_ENDED) {
                state = STATE_READY;
            }
            player.start();
        } else if (player.isPlaying()) {
            player.pause();
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            report();
        }
    }

    private void report() {
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    private void fail(Exception e) {
        state = STATE_IDLE;
        for (PlayerListener listener : listeners) {
            listener.onError(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (pendingSeek > 0) {
            seeking = true;
            mp.seekTo((int) pendingSeek);
        }
        state = STATE_READY;
        applyPlayWhenReady();
        report();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        seeking = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == STATE_READY) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == STATE_BUFFERING) {
            setState(STATE_READY);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onTimedText(MediaPlayer mp, TimedText text) {
        if (cueListener != null) {
            cueListener.onCues(text == null ? Collections.<Cue>emptyList()
                    : Collections.singletonList(new Cue(text.getText())));
        }
    }

    // ExoPlayer-style control: isPlaying is the play-when-ready flag, so it is also true while
    // loading and at the end of the track, until pause().
    private final class Control implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            startPlayback();
        }

        @Override
        public void pause() {
            setPlayWhenReady(false);
        }

        @Override
        public int getDuration() {
            return (int) Player.this.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return (int) Player.this.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            Player.this.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return playWhenReady;
        }

        @Override
        public int getBufferPercentage() {
            return bufferedPercentage;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return audioSessionId;
        }
    }
}
