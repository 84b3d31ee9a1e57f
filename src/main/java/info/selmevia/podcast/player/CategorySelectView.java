/*
 * Custom LinearLayout that builds the category picker in code. The constructor keeps the caller's
 * selection table, then initViews fills categoryIds and inflates the list layout with its ListView
 * and empty view. CategorySelectAdapter reads categoryIds and selected straight from this view
 * through package-private fields, so these two fields are the state the view and adapter share.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Checkbox list of category ids 1 to 15, with checks written into the selected table passed in.
 */
public final class CategorySelectView extends LinearLayout
{
  private CategorySelectAdapter adapter;
  private LayoutInflater inflater;

  /**
   * Package-private so the adapter can read it; initViews fills it once and the shown code does
   * not change it afterwards.
   */
  List<Integer> categoryIds = new ArrayList<Integer>();
  /**
   * This empty default is replaced by the constructor's argument before any row is bound.
   */
  Hashtable<Integer, Boolean> selected = new Hashtable<Integer, Boolean>();

  private View rootView;
  private Context context;
  private ListView channelList;
  private TextView emptyView;
  
  
  public CategorySelectView(Context context, Hashtable<Integer, Boolean> selectedCate)
  {
    super(context);
    
    this.context = context;
    // The caller's table is kept, not copied, so every tick shows up there directly.
    selected = selectedCate;
    
    initViews();
  }

  private void initViews()
  {
    int i = 1;
    // Adds ids 1 through 15, then at 16 inflates the list once and returns.
    do
    {
      if (i == 16)
      {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.update_channel_select_mc_list, null);
        addView(rootView);
        
        emptyView = (TextView) this.findViewById(R.id.emptyView);
        channelList = (ListView)this.findViewById(R.id.lvChannel);
        channelList.setEmptyView(emptyView);
        adapter = new CategorySelectAdapter(this, context, R.layout.update_select_channel_mc_row);
        channelList.setAdapter(adapter);
        
        return;
      }
      
      categoryIds.add(i);
      ++i;
    }
    while (true);
  }
  
}
