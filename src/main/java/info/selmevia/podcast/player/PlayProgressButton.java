/*
 * Builds a play control from three child views stacked in a FrameLayout: a progress ring filling
 * the whole view, a centred icon and small duration text at the bottom. Two fields, state and
 * downloaded, together choose the icon, and each of their setters re-runs updateIcon so the icon
 * always matches the latest pair. Progress, duration text and dimming go straight to the child
 * views or the view itself and do not touch the icon. A click is handed to a
 * PlayButtonClickListener that receives this view.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Episode row button: a CircularProgressBar ring for the played percent, a play/pause icon and
 * the duration text. A click runs callback.
 */
public class PlayProgressButton extends FrameLayout {
	/**
	 * Package-visible and null until setCallback runs, so a click before a callback is set has
	 * nothing to run.
	 */
	ActionCallback callback;
	private CircularProgressBar progressBar;
	private ImageView stateIcon;
	private TextView durationText;
	/**
	 * Starts at 1, the default state, so a freshly built button shows a play icon.
	 */
	private int state = 1;
	private boolean downloaded = false;

	public PlayProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 20 dp to pixels; on a screen with density 2.0 the icon is 40 by 40 pixels.
		int iconSize = (int) (20 * getResources().getDisplayMetrics().density);
		progressBar = new CircularProgressBar(context, null);
		stateIcon = new ImageView(context);
		durationText = new TextView(context);
		durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
		// Children draw in the order added, so the ring sits behind the icon and the text.
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(stateIcon, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
		addView(durationText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setOnClickListener(new PlayButtonClickListener(this));
		// Sets the icon once at construction, before any setter has been called.
		updateIcon();
	}

	/** 0 is the item now playing (pause icon), 1 the default, 2 finished. */
	public final void setState(int state) {
		this.state = state;
		updateIcon();
	}

	/** A downloaded item shows the file icon instead of the plain play icon. */
	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
		updateIcon();
	}

	/** Finished items are drawn dimmed. */
	public final void setFinished(boolean finished) {
		// Alpha applies to the whole button, ring and text included, and does not change the state
		// or icon.
		setAlpha(finished ? 0.5f : 1f);
	}

	public final void setDurationText(String text) {
		durationText.setText(text);
	}

	/** Played percent, 0 to 100. */
	public final void setProgress(int percent) {
		progressBar.setProgress(percent);
	}

	public final void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	/**
	 * State 0 always shows pause whatever downloaded is; states 1 and 2 both show the file icon or
	 * the plain play icon, depending on downloaded.
	 */
	private void updateIcon() {
		if (state == 0) {
			stateIcon.setImageResource(R.drawable.ic_action_pause);
		} else {
			stateIcon.setImageResource(downloaded ? R.drawable.ic_play_file : R.drawable.ic_action_play);
		}
	}
}
