/*
 * A HorizontalScrollView whose setViewPager fills a LinearLayout with equal-width TextView tabs
 * and registers a page listener and a click listener per tab, each given this strip. onDraw paints
 * the indicator, underline and dividers from currentPosition and currentPositionOffset, and
 * scrollToChild moves the strip. Only currentPosition survives saved instance state.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, with an indicator under the current tab that follows the
 * scrolling, an underline and dividers between the tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	LinearLayout tabsContainer;
	ViewPager pager;
	ViewPager.OnPageChangeListener pageListener;
	int currentPosition = 0;
	/**
	 * 0 draws the indicator exactly under currentPosition; larger values move it toward the next
	 * tab.
	 */
	float currentPositionOffset = 0f;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private int textColor = 0xFF666666;
	private int indicatorHeight;
	private int underlineHeight;
	private int scrollOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are dp values times density; at density 2 the indicator is 16 px, the underline 4
		// px and the scroll offset 104 px.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (8 * density);
		underlineHeight = (int) (2 * density);
		scrollOffset = (int) (52 * density);
		// Stretches the container to the visible width, so the weighted tabs share that width when
		// they fit.
		setFillViewport(true);
		// Needed for onDraw to run, since a ViewGroup skips its own drawing by default.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds one tab per page from the adapter's page titles. */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new TabPageChangeListener(this));
		tabsContainer.removeAllViews();
		// The pager must already have an adapter; its count fixes how many tabs are built.
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextColor(textColor);
			tab.setOnClickListener(new TabClickListener(this, i));
			// Width 0 with weight 1 gives every tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		currentPosition = pager.getCurrentItem();
	}

	// Scrolls so the tab at position, moved on by offset pixels, sits scrollOffset from the left.
	void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		int x = tabsContainer.getChildAt(position).getLeft() + offset;
		// The first tab with no offset scrolls to x itself, so the strip stays at its left edge.
		// Otherwise, for example, a tab left of 400 plus an offset of 30 gives 430, minus a
		// scrollOffset of 104 gives 326.
		scrollTo(position > 0 || offset > 0 ? x - scrollOffset : x, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabsContainer.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		// Between two tabs the indicator is interpolated by the page offset.
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (currentPositionOffset > 0f && currentPosition < count - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Example: offset 0.25, current tab spanning 0 to 200 and next tab 200 to 400 give an
			// indicator from 50 to 250.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		paint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
		paint.setColor(underlineColor);
		// Spans the whole container and is drawn after the indicator, so it lies over the
		// indicator's bottom pixels.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
		paint.setColor(dividerColor);
		for (int i = 0; i < count - 1; i++) {
			View t = tabsContainer.getChildAt(i);
			// One divider per gap, at each tab's right edge except the last, from a quarter to
			// three quarters of the height; at 48 px that is 12 to 36.
			canvas.drawLine(t.getRight(), height / 4, t.getRight(), height - height / 4, paint);
		}
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		// invalidate makes onDraw run again with the new value.
		invalidate();
	}

	public void setIndicatorHeight(int px) {
		indicatorHeight = px;
		invalidate();
	}

	public void setUnderlineHeight(int px) {
		underlineHeight = px;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	/** Also recolours the tabs that are still plain text tabs. */
	public void setTextColor(int color) {
		// Stored so that tabs built by a later setViewPager also get this colour.
		textColor = color;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			if (tabsContainer.getChildAt(i) instanceof TextView) {
				((TextView) tabsContainer.getChildAt(i)).setTextColor(color);
			}
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentPosition = currentPosition;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The state must come from onSaveInstanceState; any other Parcelable fails this cast.
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		currentPosition = saved.currentPosition;
		requestLayout();
	}

	static class SavedState extends BaseSavedState {
		/**
		 * Android finds the creator through this public static field named CREATOR.
		 */
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
		int currentPosition;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Read after the superclass state, matching the order writeToParcel writes them.
			currentPosition = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPosition);
		}
	}
}
