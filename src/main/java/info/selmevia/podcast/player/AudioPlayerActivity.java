/*
 * Full-screen player that mirrors the static playback state held in BGService: title and channel,
 * position and duration, buffered progress, play or pause, and the channel artwork with a blurred
 * backdrop. updateProgressUi does the refresh. It runs once in onCreate, and a background thread
 * built from AudioProgressRunnable is started in onResume and interrupted in onPause. Between
 * onStart and onStop the activity is registered on the EventBus and closes itself on a sleep timer
 * pause request. It also closes in onResume when BGService has no current URL. The menu offers
 * sharing the current episode and opening EqualizerActivity.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Hashtable;

public class AudioPlayerActivity extends AppCompatActivity {
	Context context = this;
	/**
	 * When true, updateProgressUi returns at once and leaves every view as it is.
	 */
	boolean updatesLocked = false;

	private Thread progressThread;
	private SeekBar seekBar;
	private RelativeLayout mainHolder;
	private ActionBar actionBar;
	private ImageView albumArtView;
	private TextView endTimeView;
	private TextView currentTimeView;
	private ImageView playModeButton, prevButton, playModeStatusView;
	ImageView playPauseButton;
	private ImageButton nextButton;
	private ShareActionProvider shareProvider;
	private String lastImageUrl = "";

	/**
	 * Formatted end-time strings keyed by duration in milliseconds. The map is static, so every
	 * instance shares it, and it keeps one entry per distinct duration seen.
	 */
	private static Hashtable<Long, String> durationCache = new Hashtable<>();

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		// Started in onResume; onPause interrupts it, which ends it, and makes the next one.
		progressThread = new Thread(new AudioProgressRunnable(this));

		AppUtils.applyTheme(context, this, true);

		setContentView(R.layout.activity_large_player);

		mainHolder = (RelativeLayout) findViewById(R.id.mainHolderLayout);
		seekBar = (SeekBar) findViewById(R.id.seekbarProgress);
		albumArtView = (ImageView) findViewById(R.id.ivImage);
		playModeButton = (ImageView) findViewById(R.id.btnPlayMode);
		playPauseButton = (ImageView) findViewById(R.id.btnPlayPause);
		nextButton = (ImageButton) findViewById(R.id.btnNext);
		prevButton = (ImageView) findViewById(R.id.btnPrev);
		playModeStatusView = (ImageView) findViewById(R.id.ivPlayModeStatus);
		endTimeView = (TextView) findViewById(R.id.tvEndTime);
		currentTimeView = (TextView) findViewById(R.id.tvCurrentTime);

		playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		nextButton.setOnClickListener(new ServiceToggleListener(this));
		prevButton.setOnClickListener(new AudioPlayClickListener(this));
		seekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));
		playModeButton.setOnClickListener(new PlaybackClickListener(this));
		playModeStatusView.setOnClickListener(new PlayingInfoClickListener(this));

		resizeAlbumArt();
		updateProgressUi();
		updatePlayModeIcon();

		if (isStreamPlaying()) {
			playModeStatusView.setImageResource(R.drawable.ic_play_stream);
		} else {
			playModeStatusView.setImageResource(R.drawable.ic_play_file);
		}

		actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		AppUtils.styleSeekBar(seekBar);

		(new Thread(new HideSystemUiPoster(this, true))).start();
	}

	/**
	 * Reloads settings on every call, then maps playListModeIndex 0 to 3 onto the repeat list,
	 * repeat track, straight and random icons. Any other value leaves the current icon unchanged.
	 */
	final void updatePlayModeIcon() {
		AppPrefs.getInstance(this.context).loadSettings();
		if (AppPrefs.playListModeIndex == 0) {
			playModeButton.setImageResource(R.drawable.ic_play_mode_repeat_list_orange);
		} else if (AppPrefs.playListModeIndex == 1) {
			playModeButton.setImageResource(R.drawable.ic_play_mode_repeat_track_orange);
		} else if (AppPrefs.playListModeIndex == 2) {
			playModeButton.setImageResource(R.drawable.ic_play_mode_straight_orange);
		} else if (AppPrefs.playListModeIndex == 3) {
			playModeButton.setImageResource(R.drawable.ic_play_mode_random_orange);
		}
	}

	final void updateProgressUi() {
		if (updatesLocked)
			return;

		if (actionBar == null) {
			actionBar = getSupportActionBar();
		}
		actionBar.setTitle(BGService.currentTitle);
		actionBar.setSubtitle(BGService.currentChannelTitle);

		long progress = BGService.getPosition();
		// Position as a whole percentage of duration, truncated: 30000 ms played of 120000 ms
		// gives 25.
		int customProgress = (int) (progress / (double) BGService.duration
				* 100);
		String currentTime = AppUtils.formatTime((int) (progress / 1000));
		String endTime = "";

		// Each distinct duration is formatted only once; later refreshes reuse the cached string.
		if (durationCache.containsKey(BGService.duration)) {
			endTime = durationCache.get(BGService.duration);
		} else {
			endTime = AppUtils.formatTime((int) (BGService.duration / 1000));
			durationCache.put(BGService.duration, endTime);
		}

		endTimeView.setText(endTime);
		currentTimeView.setText(currentTime);
		seekBar.setProgress(customProgress);

		// Buffered progress is shown only when BGService.isLocalFile is false.
		if (!BGService.isLocalFile) {
			seekBar.setSecondaryProgress(BGService.secondaryProgress);
		} else {
			seekBar.setSecondaryProgress(0);
		}

		if (BGService.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.ic_large_pause_orange);
		} else {
			playPauseButton.setImageResource(R.drawable.ic_large_play_orange);
		}

		// With no image URL set, the loaded item's label is used as the key for the channel lookup
		// below.
		if (BGService.currentItem != null && BGService.currentImageUrl.equals(""))
			BGService.currentImageUrl = BGService.currentItem.label;

		// The database lookup and artwork load run only when the URL differs from the last one
		// found. lastImageUrl is updated only when a channel is found, so an unknown URL is looked
		// up again on each refresh.
		if (!lastImageUrl.equals(BGService.currentImageUrl) && BGService.currentImageUrl != null
				&& !BGService.currentImageUrl.equals("")) {
			PodcastDatabase db = new PodcastDatabase(context);

			Channel channel = db.getChannelByUrl(BGService.currentImageUrl);

			db.close();

			if (channel != null) {
				lastImageUrl = BGService.currentImageUrl;

				if (!channel.image.equals("")) {
					String imageUrl = AppUtils.resolveImageUrl(channel.image);

					// The blurred backdrop is built only on API 17 and later, and only for an
					// image path without "http". That image is decoded at 150 by 150 before
					// blurring. Every other case gets the plain gray backdrop, and Glide loads the
					// artwork into the image view in all of these cases.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (!imageUrl.contains("http")) {
							Bitmap artwork = AppUtils.decodeBitmap(150, 150,
										imageUrl);

							if (artwork != null) {
								Bitmap blurred = AppUtils.blurBitmap(this.context, artwork,
										800);

								BitmapDrawable background = new BitmapDrawable(blurred);

								background.setColorFilter(Color.parseColor("#aa000000"), PorterDuff.Mode.DARKEN);

								mainHolder.setBackgroundDrawable(background);

								// The artwork is recycled once the drawable has been built from the blurred copy.
								artwork.recycle();
							} else {
								applyFallbackBackground();
							}
						} else {
							applyFallbackBackground();
						}
					} else {
						applyFallbackBackground();
					}

					Glide.with(context)
							.load(imageUrl)
							.placeholder(R.drawable.channel_default_dark)
							.error(R.drawable.channel_default_dark)
							.into(albumArtView);
				} else {
					albumArtView
							.setImageResource(R.drawable.channel_default_dark);
				}
			} else {
				albumArtView
						.setImageResource(R.drawable.channel_default_dark);
			}

		}
	}

	/**
	 * Solid gray backdrop under the same darkening filter used on the blurred artwork.
	 */
	private void applyFallbackBackground() {
		ColorDrawable background = new ColorDrawable(Color.parseColor("#424242"));

		background.setColorFilter(Color.parseColor("#aa000000"), PorterDuff.Mode.DARKEN);

		mainHolder.setBackgroundDrawable(background);
	}

	/**
	 * Makes the artwork a square 75 percent of the screen width: a 360 dp wide screen gives 270
	 * dp, converted to pixels.
	 */
	private void resizeAlbumArt() {
		float percent = 0.75F;
		float albumArtSize = AppUtils.getScreenWidthDp(this.context) * percent;
		int px = (int) AppUtils.dpToPx(this.context,
				albumArtSize);

		albumArtView.getLayoutParams().width = px;
		albumArtView.getLayoutParams().height = px;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Resized on rotation because the screen width changes.
		resizeAlbumArt();

		super.onConfigurationChanged(newConfig);
	}

	Handler uiHandler = new AudioPlayerHandler(this, Looper.getMainLooper());

	/**
	 * True when an item is loaded and BGService.isLocalFile is false.
	 */
	static boolean isStreamPlaying() {
		return BGService.currentItem != null && !BGService.isLocalFile;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so onEvent is delivered only while the
		// screen is visible.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);

		super.onStop();
	}

	@Override
	protected void onPause() {
		try {
			if (progressThread != null)
				progressThread.interrupt();
			// A Thread can be started only once, which is why a fresh one replaces the interrupted
			// one.
			progressThread = new Thread(new AudioProgressRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			// If the thread was already started, start throws and the exception is only printed.
			if (progressThread != null)
				progressThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// With nothing loaded in BGService there is nothing to show, so the screen closes.
		if (BGService.currentUrl == null || BGService.currentUrl.equals("")) {
			this.finish();
		}

		super.onResume();
	}

	/**
	 * EventBus handler. Only the sleep_timer_request_pause key is acted on, and it closes the
	 * player.
	 */
	public void onEvent(ItemArgs item) {
		if (item.key.equals("sleep_timer_request_pause")) {
			this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.large_player, menu);

		MenuItem item = menu.findItem(R.id.action_setting);

		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

		// The share text is built once, when the menu is created, so it names the episode playing
		// at that moment. The channel title is the subject, and the title and image URL follow on
		// two lines.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, BGService.currentChannelTitle);
		share.putExtra(Intent.EXTRA_TEXT, BGService.currentTitle + "\n" + BGService.currentImageUrl);

		if (shareProvider != null) {
			shareProvider.setShareIntent(share);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;

			// The back menu item behaves like Up and just closes the screen.
			case R.id.action_back:
				finish();
				return true;

			case R.id.action_equalizer:
				Intent i = new Intent();
				i.setClass(this.context, EqualizerActivity.class);
				startActivity(i);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
