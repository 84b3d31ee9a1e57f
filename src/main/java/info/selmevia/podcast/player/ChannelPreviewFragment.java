/*
 * Previews one podcast feed and plays its items in place. onCreate reads the feed URL from the
 * arguments. onCreateView builds the list, registers the call-state and audio-capability
 * listeners, and starts RssPreviewTask with that URL. playItem is the entry to playback: it
 * records the item's text fields, lets setMediaFromItem pick a content type, and has preparePlayer
 * build a fresh Player whose listeners are given this fragment. updatePosition, updateDuration and
 * onPlayerStateChanged take values back into the fragment. EventBus registration lasts from
 * onStart to onStop, and onDestroy undoes what onCreateView registered.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;

import info.selmevia.media.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Previews one feed URL given through newInstance and plays a chosen item in place with its own
 * player. The player is released on pause and on destroy.
 */
public final class ChannelPreviewFragment extends Fragment {
	/**
	 * Package-private and null until onCreateView runs, which is why the redraw methods check it
	 * before use.
	 */
	ListView channelListView;
    PreviewListAdapter adapter;

	private TextView emptyTextView;
	private ProgressBar loadingProgress;
	private RelativeLayout loadingPanel;
	SwipeRefreshLayout swipeRefreshLayout;
	SwipeRefreshLayout swipeRefreshLayoutEmpty;

	Context hostContext;

	/**
	 * Package-private list of preview rows; showEmptyIfNoItems treats both null and empty as no
	 * items.
	 */
	List<PodcastTimeFormatter> channelItems = new ArrayList<PodcastTimeFormatter>();
	/**
	 * A blank Channel created in onCreateView with only its title set; it is not read from the
	 * database here.
	 */
	Channel previewChannel = null;
	
	/**
	 * Colours resolved once from resources in onCreateView; each is 0 until then.
	 */
	int colorSeen = 0;
	int colorMultiSelect = 0;
	int colorNotNewTitle = 0;
	
	private boolean isMenuVisible = false;

	/**
	 * Empty until onCreate copies the argument in. getString can store null here, which
	 * onCreateView checks for.
	 */
	private String feedUrlArg = "";

	/**
	 * The URL travels in the arguments Bundle so it survives fragment re-creation. onCreate reads
	 * it back.
	 */
	public static ChannelPreviewFragment newInstance(String feedUrl) {
		ChannelPreviewFragment fragment = new ChannelPreviewFragment();
		Bundle args = new Bundle();
		args.putString("feedUrl", feedUrl);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Swaps the loading text for "no record" and hides the spinner only when the list is empty.
	 * Otherwise the panel is left as it is.
	 */
	final void showEmptyIfNoItems()
	{
		if (channelItems == null || channelItems.size() == 0) {
			emptyTextView.setText(hostContext.getString(R.string.no_record));
			loadingProgress.setVisibility(View.GONE);
		}
	}

	// Jumps back to the first row and redraws the list.
	final void onPreviewFinished() {
		if (channelListView != null) {
			try {
				// setSelection runs only when rows exist. The catch logs and swallows any
				// exception, so a failed redraw does not propagate to the caller.
				if (channelListView.getCount() > 0) {
					channelListView.setSelection(0);
				}
				channelListView.invalidateViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onResume(){
		// Redraws the rows before the base resume, so state changed while the fragment was paused
		// shows on return.
		if (channelListView != null) {
			channelListView.invalidateViews();
		}
		super.onResume();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments are null when the fragment was built with the plain constructor instead of
		// newInstance. feedUrlArg then stays empty, and onCreateView goes straight to "no record".
		if (getArguments() != null) {
			feedUrlArg = getArguments().getString("feedUrl");
		}
	}


    private TelephonyManager telephonyManager = null;
    private CallStateListener phoneStateListener;
	private View rootView;

	/**
	 * Holds at most one player at a time; it is null before the first play and after releasePlayer
	 * succeeds.
	 */
	Player mediaPlayer;
	/**
	 * Set by setMediaFromItem and read by preparePlayer, so for a new item the two must run in
	 * that order.
	 */
	int contentTypeId;
    private PodcastTimeFormatter currentItem;
    /**
     * URL of the item last passed to playItem; it is also saved to AppPrefs as the last played
     * item.
     */
    String playingItemUrl = "";
	String itemTitle;
	String itemImageUrl;
    private String itemSubtitle;

    /**
     * Inputs to MediaSourceFactory.createMediaSource; setMediaFromItem sets all of them.
     */
    Uri mediaUri;
    String playerSampleName;
    /**
     * Snapshot taken in playItem just before startPlayback, so it reflects the newly prepared
     * player, not the one that was released.
     */
    boolean isPlaying;
    /**
     * Stored by updatePosition and updateDuration; nothing in this fragment resets them when the
     * player is released.
     */
    long playPosition, playDuration;

    final void updatePosition(long position) { playPosition = position; }
    final void updateDuration(long duration) { playDuration = duration; }
    // The playing flag has just been refreshed, so the rows are redrawn to show it.
    final void onPlayerStateChanged(int state) {
        if (channelListView != null) channelListView.invalidateViews();
    }

    /**
     * Static and shared by all instances. CapabilitiesChangeListener replaces it. Each instance
     * keeps its own receiver and unregisters it in onDestroy.
     */
    static AudioCapabilities audioCapabilities;
    /**
     * Created and registered in onCreateView only when hostContext is non-null, and unregistered
     * in onDestroy.
     */
    private AudioCapabilitiesReceiver capabilitiesReceiver;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			                       Bundle savedInstanceState) {
		hostContext = getActivity();
		colorSeen = hostContext.getResources().getColor(R.color.seen_color);
		colorMultiSelect = hostContext.getResources().getColor(R.color.multiple_select_color);
		colorNotNewTitle = hostContext.getResources().getColor(R.color.not_new_title_color);

        // Call-state listening is skipped on devices without a telephony service. When it is set
        // up, the CallStateListener gets the Activity context and stays registered until
        // onDestroy.
        telephonyManager = (TelephonyManager) hostContext.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null)
        {
            phoneStateListener = new CallStateListener(hostContext);
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        if (hostContext != null) {
            // Given the application context so the registration does not hold the Activity.
            capabilitiesReceiver = new AudioCapabilitiesReceiver(hostContext.getApplicationContext(), new CapabilitiesChangeListener(this, hostContext));
            capabilitiesReceiver.register();
        }

		rootView = inflater.inflate(R.layout.fragment_channel, container, false);
		emptyTextView = (TextView)rootView.findViewById(R.id.emptyView);
		loadingProgress = (ProgressBar)rootView.findViewById(R.id.loadingProgress);
		loadingPanel = (RelativeLayout)rootView.findViewById(R.id.loadingPanel);
		channelListView = (ListView) rootView.findViewById(R.id.lvChannel);
        // The loading panel serves as the empty view and holds both the "loading" and the "no
        // record" states.
        channelListView.setEmptyView(loadingPanel);
        // The panel starts in the loading state; showEmptyIfNoItems switches it to "no record"
        // only if the list is still empty when called.
        emptyTextView.setText(hostContext.getString(R.string.loading));
        loadingProgress.setVisibility(View.VISIBLE);

		swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayoutEmpty = (SwipeRefreshLayout)rootView.findViewById(R.id.swipeRefreshLayoutEmpty);
		// Both swipe layouts stay disabled, and the listeners set below have empty bodies.
		swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayoutEmpty.setEnabled(false); // disable swipe refresh

		adapter = new PreviewListAdapter(this, hostContext, R.layout.channel_list_row);
		channelListView.setAdapter(adapter);
		channelListView.setOnItemClickListener(new NoOpItemClickListener(this));
		swipeRefreshLayout.setOnRefreshListener(new RefreshTopListener(this));
		swipeRefreshLayoutEmpty.setOnRefreshListener(new RefreshEmptyListener(this));

		BGService.ensureRunning(hostContext);

        // Loads stored settings before any playback, so resumeLastPosition reflects the saved
        // value.
        AppPrefs.getInstance(hostContext).loadSettings();

		previewChannel = new Channel();
		previewChannel.title = "Preview";
		// A null or empty URL skips the network task and shows "no record" at once.
		if (feedUrlArg != null && !feedUrlArg.equals("")) {
			RssPreviewTask rssPreviewTask = new RssPreviewTask(this);
			// Runs on the thread pool rather than the default serial executor, so fetching the
			// feed does not wait behind other AsyncTasks.
			rssPreviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedUrlArg);
		}else{
			showEmptyIfNoItems();
		}
		return rootView;
	}

	@Override
	public final void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		isMenuVisible = visible;

		// Redraws the rows each time the fragment becomes visible.
		if (isMenuVisible) {
			// setMenuVisibility can be called before onCreateView, when adapter is still null, so
			// this check keeps channelListView from being touched too early.
			if (adapter != null) {
				channelListView.invalidateViews();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Playback events only trigger a redraw of the rows. "load_rss_preview_end" takes no action
	 * here.
	 */
	public void onEvent(ItemArgs args) {
        if (args.key.equals("load_rss_preview_end")) {
        }
        else
        if (args.key.equals("play_complete")) {
            if (channelListView != null) {
                channelListView.invalidateViews();
            }
        }
        else
        if (args.key.equals("play_audio")) {
            if (channelListView != null) {
                channelListView.invalidateViews();
            }
        }
    }

	@Override
	public final void onStart() {
		super.onStart();
		// Registration lasts from onStart to onStop, so onEvent only runs while the fragment is
		// started.
		de.greenrobot.event.EventBus.getDefault().register(this);
	}

	@Override
	public final void onStop() {
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Plays only with a non-null ctx, a non-empty mediaUrl and a format accepted by
	 * MediaSourceFactory. The item's subtitle and imageUrl must be non-null because they are
	 * trimmed. In every case the list is redrawn afterwards.
	 */
	public final void playItem(Context ctx, PodcastTimeFormatter selectedItem, ListView view) {
        // selectedItem itself must be non-null, because its item is read before any check.
        if (ctx != null && selectedItem.item.itemUrl != null && !selectedItem.item.itemUrl.equals("")) {
            if (MediaSourceFactory.isSupportedFormat(selectedItem)) {
                // The old player is released before currentItem changes. preparePlayer releases
                // again, which does nothing because the field is already null.
                releasePlayer();
                currentItem = selectedItem;
                playingItemUrl = selectedItem.item.itemUrl;
                itemTitle = selectedItem.item.title;
                itemSubtitle = selectedItem.item.subtitle.trim();
                itemImageUrl = selectedItem.item.image.trim();
                itemImageUrl = AppUtils.convertText(ctx, itemImageUrl);
                itemTitle = AppUtils.convertText(ctx, itemTitle);
                itemSubtitle = AppUtils.convertText(ctx, itemSubtitle);
                setMediaFromItem(selectedItem);
                isPlaying = false;
                // Saved before preparing, so the last-played URL is recorded even if preparePlayer
                // throws.
                AppPrefs.getInstance(hostContext).setLastPlayItemUrl(playingItemUrl);
                preparePlayer(ctx);

                if (mediaPlayer != null) {
                    long currentPosition = 0;
                    long duration = 1;
                    if (mediaPlayer.getPlayerControl() != null) {
                        currentPosition = mediaPlayer.getPlayerControl().getCurrentPosition();
                        duration = mediaPlayer.getPlayerControl().getDuration();
                        isPlaying = mediaPlayer.getPlayerControl().isPlaying();
                    }
                    mediaPlayer.startPlayback();
                }

                AppUtils.logEvent("play");
            }
        }

        if (view != null) {
            view.invalidateViews();
        }
    }

    /**
     * Releases any previous player first, so the fragment holds at most one player. The seek is
     * set before prepare(), so playback starts at that position.
     */
    public final void preparePlayer(Context ctx) {
        releasePlayer();
        // Reads the static audioCapabilities when the player is built, so a later capability
        // change reaches only players built after it.
        mediaPlayer = new Player(MediaSourceFactory.createMediaSource(ctx, mediaUri, contentTypeId, audioCapabilities, playerSampleName));
        // Each listener holds this fragment, which is how cue, metadata and state events get back
        // to it.
        mediaPlayer.setCueListener(new PreviewCueListener(this));
        mediaPlayer.setMetadataListener(new PreviewMetadataListener(this));
        mediaPlayer.addListener(new PlayerStateListener(this));
        // Resumes from the stored lastPlayPosition only when the setting is on and the episode is
        // in the database. Otherwise it starts at 0.
        if (AppPrefs.resumeLastPosition) {
            if (currentItem != null)
            {
                String podPlayUrl = currentItem.item.itemUrl;
                PodcastDatabase database;
                // Opens a database connection for this single lookup and closes it straight after.
                database = new PodcastDatabase(ctx);
                EpisodeItem episodeItem = database.getItemByUrl(podPlayUrl);
                database.close();

                if (episodeItem != null) {
                    long lastPlayPosition = episodeItem.seekToNum;
                    mediaPlayer.seekTo(lastPlayPosition);
                }else{
                    mediaPlayer.seekTo(0L);
                }
            }else{
                mediaPlayer.seekTo(0L);
            }
        } else {
            mediaPlayer.seekTo(0L);
        }
        mediaPlayer.prepare();
        // Playback starts once preparation completes; playItem also calls startPlayback right
        // after this method returns.
        mediaPlayer.setPlayWhenReady(true);
    }

    /**
     * Picks the content type from the URL extension, with or without a query string: "x.mp3?t=1"
     * gives 4. Checks run in order, so the first matching extension wins.
     */
    void setMediaFromItem(PodcastTimeFormatter item) {
        // itemUrl must be non-null; playItem checks this before calling.
        String mediaUrl = item.item.itemUrl;
        String mediaMimeType = "";
        if (item.item.itemType != null) {
            // Locale.US keeps lower-casing stable under locales such as Turkish, so "AUDIO/MPEG"
            // still contains "audio".
            mediaMimeType = item.item.itemType.toLowerCase(Locale.US);
        }
        playerSampleName = "exo_player_sample";
        String urlString = mediaUrl.toString();
        mediaUri = Uri.parse(mediaUrl);
        // Order matters when several extensions appear: for "show.mp3?src=x.mp4" the .mp3 test
        // matches first and gives 4, even though .mp4 appears too.
        if (urlString.endsWith(".mp3") || urlString.contains(".mp3?")) {
            contentTypeId = 4;
        } else if (urlString.endsWith(".mp4") || urlString.contains(".mp4?")) {
            contentTypeId = 3;
        }else if (urlString.endsWith(".m4a") || urlString.contains(".m4a?")) {
            contentTypeId = 10;
        }else if (urlString.endsWith(".mkv") || urlString.contains(".mkv?")) {
            contentTypeId = 7;
        }else if (urlString.endsWith(".aac") || urlString.contains(".aac?")) {
            contentTypeId = 9;
        } else if (urlString.endsWith(".ts") || urlString.contains(".ts?")) {
            contentTypeId = 8;
        } else if (urlString.endsWith(".m3u8") || urlString.contains(".m3u8?")) {
            contentTypeId = 2;
        } else if (urlString.endsWith(".m3u") || urlString.contains(".m3u?")) {
            contentTypeId = 2;
        } else if (urlString.endsWith(".ism") || urlString.contains(".ism?")) {
            contentTypeId = 1;
        } else if (urlString.endsWith(".webm") || urlString.contains(".webm?")) {
            contentTypeId = 6;
        } else{
            if (mediaMimeType.contains("audio")) {
                contentTypeId = 4;
            }
            else
            {
                contentTypeId = 3;
            }
        }
    }

    /**
     * Marks the pause as user-initiated before releasing. The field is nulled so repeated calls do
     * nothing. If release throws, the field keeps the old player.
     */
    final void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.getPlayerControl() != null)
                {
                    if (mediaPlayer.getPlayerControl().canPause()) {
                        mediaPlayer.setPausedByUser(true);
                        mediaPlayer.getPlayerControl().pause();
                    }
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        releasePlayer();

        // Null when hostContext was null in onCreateView, in which case nothing was registered.
        if (capabilitiesReceiver != null) {
            capabilitiesReceiver.unregister();
        }

        if (telephonyManager != null) {
            // Passing LISTEN_NONE with the same listener object stops all of its call-state
            // callbacks.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Leaving the screen stops audio. onResume does not rebuild the player.
        releasePlayer();
    }
}
