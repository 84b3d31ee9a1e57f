/*
 * Previews a video on a player of its own, built from this activity's launch Intent. The base
 * class's release hook is not overridden, so its own version applies. Input, menu and fullscreen
 * hooks use the Preview* listener classes in the same way VideoPlayerActivity uses its Video*
 * ones.
 */
package info.selmevia.podcast.player;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import info.selmevia.media.Player;

/**
 * Video preview from the detail screen's episode list; plays the intent's Uri ("content_type",
 * "content_id") on a player of its own, not BGService's.
 */
public class VideoPlayerPreviewActivity extends BaseVideoActivity {

	@Override
	Player preparePlayer() {
		// Built from the Intent's data Uri, the "content_type" extra (3 when absent),
		// ChannelPreviewFragment's static audio capabilities and the "content_id" extra.
		Player p = new Player(MediaSourceFactory.createMediaSource(context, getIntent().getData(),
				getIntent().getIntExtra("content_type", 3), ChannelPreviewFragment.audioCapabilities,
				getIntent().getStringExtra("content_id")));
		p.prepare();
		// Playback starts on its own once the prepared player is ready.
		p.setPlayWhenReady(true);
		return p;
	}

	@Override
	void bindControls(View root, View retryButton, View toggleButton) {
		root.setOnTouchListener(new PreviewTouchListener(this));
		root.setOnKeyListener(new PreviewKeyListener(this));
		retryButton.setOnClickListener(new PreviewClickListener(this));
		toggleButton.setOnClickListener(new PreviewToggleClickListener(this));
		controllerCallback = new PreviewServiceCallback(this);
	}

	@Override
	PopupMenu.OnMenuItemClickListener menuListener(MenuItem optionItem, int trackType) {
		return new PreviewMenuChainListener(this, new PreviewMenuItemListener(this, optionItem), trackType);
	}

	@Override
	Runnable fullscreenRunnable(boolean fullscreen) {
		return new PreviewFullscreenRunnable(new PreviewFullscreenState(this, fullscreen));
	}
}
