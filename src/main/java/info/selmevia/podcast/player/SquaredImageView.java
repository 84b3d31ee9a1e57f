/*
 * Used from layouts through the two-argument constructor. After the normal ImageView measurement,
 * the measured width is copied into the height.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height always equals its measured width.
 */
public class SquaredImageView extends ImageView {
	public SquaredImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, a view measured 240 wide becomes 240 by 240, whatever height the parent
		// offered.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
