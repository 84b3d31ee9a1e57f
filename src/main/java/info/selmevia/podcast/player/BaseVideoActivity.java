/*
 * The activity lifecycle drives a single player: onResume builds one through startPlayer when none
 * exists, onPause either releases it or only marks it backgrounded depending on optionEnabled, and
 * onDestroy releases whatever is left. The surface and the player can become ready in either
 * order, so attachSurface is called from startPlayer and from the surface callbacks, and it acts
 * only once both exist. The options popup gives its items group and id values that
 * onTrackItemClick later decodes. Hiding the bars is one pending Runnable posted on controlsTop,
 * which each new show replaces.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;
import android.widget.PopupMenu;
import android.widget.TextView;

import info.selmevia.media.Player;
import info.selmevia.media.ControllerCallback;

/**
 * Full-screen video screen shared by VideoPlayerActivity and VideoPlayerPreviewActivity: plays the
 * intent's Uri on a SurfaceView, with a MediaController (playerView) and top/bottom bars that show on
 * a touch and hide again after a few seconds. The subclasses supply the player and their own listeners.
 */
abstract class BaseVideoActivity extends AppCompatActivity implements SurfaceHolder.Callback {
	/**
	 * Track items use this group so they can be told apart from the repeat item. Both can have
	 * item id 1, but the repeat item is in group Menu.NONE.
	 */
	private static final int MENU_GROUP_TRACKS = 1;
	private static final int ID_REPEAT = 1;

	Context context = this;
	MediaController playerView;
	View controlsTop;
	View controlsBottom;
	/** Keep playing while the screen is in the background (options menu). */
	boolean optionEnabled = false;
	ControllerCallback controllerCallback;
	/**
	 * Null before the first onResume, and after a pause that released it.
	 */
	Player player;
	private View optionsButton;
	private SurfaceHolder surfaceHolder;
	/**
	 * The pending hide, kept so that the next show can cancel it before posting a new one.
	 */
	private Runnable hideTask;

	/** Builds and starts the player for the intent's media. */
	abstract Player preparePlayer();

	/** Sets the subclass's listeners on the views and its controllerCallback. */
	abstract void bindControls(View root, View retryButton, View toggleButton);

	abstract PopupMenu.OnMenuItemClickListener menuListener(MenuItem optionItem, int trackType);

	abstract Runnable fullscreenRunnable(boolean fullscreen);

	void releasePlayer() {
		player.release();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applyTheme(context, this, true);
		setContentView(R.layout.activity_video_player);

		View root = findViewById(R.id.root);
		controlsTop = findViewById(R.id.controls_top);
		controlsBottom = findViewById(R.id.controls_bottom);
		optionsButton = findViewById(R.id.btnOptions);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		((SurfaceView) findViewById(R.id.surface_view)).getHolder().addCallback(this);

		playerView = new MediaController(context);
		playerView.setAnchorView(controlsBottom);
		bindControls(root, findViewById(R.id.btnRetry), optionsButton);
		root.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player == null) {
			startPlayer();
		} else {
			player.setBackgrounded(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// the controller's window needs the activity's window token, which exists from here on
		if (hasFocus) {
			showAndHideButtons();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		playerView.hide();
		// Nulling after release makes the next onResume build a new player and stops onDestroy
		// from releasing it a second time.
		if (!optionEnabled) {
			releasePlayer();
			player = null;
		} else {
			player.setBackgrounded(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			releasePlayer();
			player = null;
		}
	}

	private void startPlayer() {
		player = preparePlayer();
		// The controller is wired to the new player before the surface is attached, so its
		// controls act on this player and not on a released one.
		playerView.setMediaPlayer(player.getPlayerControl());
		attachSurface();
	}

	private void attachSurface() {
		// Either side may be missing here; the other side's later call completes the hookup.
		if (player != null && player.getPlayer() != null) {
			player.getPlayer().setDisplay(surfaceHolder);
		}
	}

	/** Retry: plays the media again from a new player. */
	final void onPlayerClick() {
		if (player != null) {
			releasePlayer();
		}
		startPlayer();
	}

	/** Options popup: background playback, repeat mode and the audio tracks of the media. */
	final void onToggleClick() {
		PopupMenu popup = new PopupMenu(context, optionsButton);
		Menu menu = popup.getMenu();
		// This item has group and id Menu.NONE, so the ID_REPEAT test in onTrackItemClick never
		// matches it.
		MenuItem optionItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.background_audio);
		optionItem.setCheckable(true);
		optionItem.setChecked(optionEnabled);
		menu.add(Menu.NONE, ID_REPEAT, Menu.NONE, R.string.repeat_mode);
		int trackType = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;
		try {
			MediaPlayer.TrackInfo[] tracks = player.getPlayer().getTrackInfo();
			// The item id is the index in the full track list, not a count of audio tracks: tracks
			// [video, audio, audio] give items 1 and 2, which selectTrack receives unchanged.
			for (int i = 0; i < tracks.length; i++) {
				if (tracks[i].getTrackType() == trackType) {
					menu.add(MENU_GROUP_TRACKS, i, Menu.NONE, tracks[i].getLanguage());
				}
			}
		} catch (Exception e) {
			// no player or not prepared yet: no tracks to list
		}
		popup.setOnMenuItemClickListener(menuListener(optionItem, trackType));
		popup.show();
	}

	/** Shows the bars and the controller now and hides the bars again after 3 s. */
	final void showAndHideButtons() {
		fullscreenRunnable(false).run();
		playerView.show();
		// Cancelling the old hide first makes repeated touches restart the 3 s window instead of
		// stacking hides.
		controlsTop.removeCallbacks(hideTask);
		hideTask = fullscreenRunnable(true);
		controlsTop.postDelayed(hideTask, 3000);
	}

	/** Menu items the option listener left: repeat mode, or a track of trackType to select. */
	final boolean onTrackItemClick(MenuItem item, int trackType) {
		if (item.getGroupId() == Menu.NONE && item.getItemId() == ID_REPEAT) {
			controllerCallback.onAction();
			return true;
		}
		// Returning false for any other item leaves it to the caller's listener.
		if (player == null || player.getPlayer() == null || item.getGroupId() != MENU_GROUP_TRACKS) {
			return false;
		}
		player.getPlayer().selectTrack(item.getItemId());
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		attachSurface();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder cleared, attachSurface sets a null display, which detaches the player
		// from the surface being destroyed.
		surfaceHolder = null;
		attachSurface();
	}
}
