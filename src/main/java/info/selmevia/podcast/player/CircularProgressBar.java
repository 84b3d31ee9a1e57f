/*
 * Custom view that draws a circular progress ring. A light gray full circle forms the track, and
 * over it an arc in the progress color starts at the top and sweeps clockwise. Stroke width,
 * progress, color, min and max come from XML attributes. onMeasure makes the view square and sets
 * the arc bounds, and setProgress triggers a redraw.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义View，圆形的ProgressBar
 *
 */
public class CircularProgressBar extends View {
	private Paint progressPaint;

	// border/stroke/ring width
	private float strokeWidth = 1f;
	private float progress = 0;
	private int min = 0;
	private int max = 100;
	private int startAngle = -90;
	private int progressColor = Color.DKGRAY;
	private static int defaultBackgroundColor = Color.LTGRAY;

	private Paint backgroundPaint;

	private RectF arcBounds = new RectF();

	public CircularProgressBar(Context context, AttributeSet attr) {
		super(context, attr);
		TypedArray a = context.getTheme().obtainStyledAttributes(attr,
				R.styleable.CircularProgressBar, 0, 0);
		try {
			// 读取xml 文件。
			strokeWidth = a.getDimension(R.styleable.CircularProgressBar_strokeWidth, strokeWidth);
			// Each attribute keeps its field default when it is absent from the XML.
			progress = a.getFloat(R.styleable.CircularProgressBar_progress, progress);
			progressColor = a.getInt(R.styleable.CircularProgressBar_progressColor, progressColor);
			min = a.getInt(R.styleable.CircularProgressBar_min, min);
			max = a.getInt(R.styleable.CircularProgressBar_max, max);
		} finally {
			a.recycle();
		}
		preparePaint();

		if (progressPaint == null) {
			progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
	}

	private void preparePaint() {
		if (backgroundPaint == null) {
			backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		backgroundPaint.setColor(defaultBackgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Resets the track paint on each draw, so it picks up the current stroke width.
		preparePaint();

		canvas.drawOval(arcBounds, backgroundPaint);

		// Sweep in degrees from progress against max: progress 25 with max 100 gives 90, a quarter
		// ring.
		float percent = 360f * progress / this.max;

		// start at top and progress to right
		canvas.drawArc(arcBounds, startAngle, percent, false, progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = this.getDefaultSize(this.getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int w = this.getDefaultSize(this.getSuggestedMinimumWidth(),
				widthMeasureSpec);
		// Uses the smaller side, so the ring stays circular in a non-square slot.
		int min = Math.min(w, h);
		this.setMeasuredDimension(min, min);

		// Bounds are inset by half the stroke so the stroke is not clipped: a 100 px view with a 4
		// px stroke draws between 2 and 98.
		arcBounds.set(0 + strokeWidth / 2f, 0 + strokeWidth / 2f, min
				- strokeWidth / 2f, min - strokeWidth / 2f);

	}

	public final void setProgress(float f) {
		this.progress = f;
		this.invalidate();
	}
}
