/*
 * Lays a stock SeekBar out upright. Measurement and size callbacks reach the base class with width
 * and height swapped, and onDraw rotates the canvas to match. Because of this, onTouchEvent works
 * out the progress from the touch's y position itself. It reports the start and end of each drag
 * to the listener copy it keeps.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: drawn rotated by -90 degrees, maximum at the top.
 */
public class VerticalSeekBar extends SeekBar {
	/**
	 * A copy of the listener passed in, so onTouchEvent can call the tracking callbacks itself.
	 */
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Swapped sizes make the base class lay its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base class measures with the specs swapped, and the result is reported swapped back:
		// a 300 by 40 base measure becomes a view 40 wide and 300 tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		c.rotate(-90);
		// After rotate(-90), drawing x maps to screen y = height - x, so x = 0 draws at the bottom
		// and x = height at the top.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	// The touch height sets the progress; the tracking callbacks frame each drag.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN && listener != null) {
			listener.onStartTrackingTouch(this);
		}
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// Top gives max and bottom gives 0; with max 100, height 200 and y 50, progress is 100
			// - 25 = 75. SeekBar clamps touches outside the view to the range 0..max.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			// Moves the thumb, which the rotated layout does not do by itself.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
		}
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
			listener.onStopTrackingTouch(this);
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
