/*
 * Plays video through BGService's shared ExoPlayer and fills in BaseVideoActivity's hooks.
 * BGService prepares and releases that player. Touch, keys, retry, play/pause toggle, track menus
 * and fullscreen are each wired to a Video* listener that is given this activity.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import info.selmevia.media.Player;

/**
 * Video playback started by BGService.playVideo; plays through BGService's player, which
 * BGService.prepareExoPlayer builds for the media it chose (playUri, mediaType).
 */
public class VideoPlayerActivity extends BaseVideoActivity {

	@Override
	Player preparePlayer() {
		// prepareExoPlayer runs before the static BGService.exoPlayer is read and handed to the
		// base class.
		BGService.prepareExoPlayer(context);
		return BGService.exoPlayer;
	}

	@Override
	void releasePlayer() {
		// Release goes back through BGService, which owns the shared player.
		BGService.releaseExoPlayer();
	}

	@Override
	void bindControls(View root, View retryButton, View toggleButton) {
		root.setOnTouchListener(new VideoTouchListener(this));
		root.setOnKeyListener(new VideoKeyListener(this));
		retryButton.setOnClickListener(new VideoClickListener(this));
		toggleButton.setOnClickListener(new VideoToggleClickListener(this));
		controllerCallback = new VideoServiceCallback(this);
	}

	@Override
	PopupMenu.OnMenuItemClickListener menuListener(MenuItem optionItem, int trackType) {
		// The chain listener wraps the item listener for the given track type.
		return new VideoMenuChainListener(this, new VideoMenuItemListener(this, optionItem), trackType);
	}

	@Override
	Runnable fullscreenRunnable(boolean fullscreen) {
		return new FullscreenRunnable(new FullscreenState(this, fullscreen));
	}
}
