/*
 * A ListView subclass with the three standard view constructors. Its onMeasure passes the specs
 * straight to ListView, so it measures exactly like a plain ListView.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView {

    private boolean expanded = false;

    public ExpandableHeightListView(Context context) {
      super(context);
    }

    /**
     * Layout inflation uses this constructor when the view is declared in XML.
     */
    public ExpandableHeightListView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
    }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
