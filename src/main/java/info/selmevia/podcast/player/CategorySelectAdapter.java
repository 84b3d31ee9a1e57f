/*
 * Turns CategorySelectView's id list into checkbox rows for a ListView and reads each tick from
 * the view's shared selected table. Each bind reuses a cached CategoryRowHolder, sets the checkbox
 * state, label and id tag, and attaches a fresh CategoryCheckListener that holds this adapter for
 * click handling.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Rows are category ids taken from the parent view, with names from AppUtils.getCategoryName.
 */
final class CategorySelectAdapter extends ArrayAdapter<Integer>
{
  final CategorySelectView parent;
  private Context context;
  private int layoutId;

  public CategorySelectAdapter(CategorySelectView categorySelectView, Context context, int rowid)
  {
    // Backed by the parent's category id list itself, using the fixed row layout.
    super(context, R.layout.update_select_channel_mc_row, categorySelectView.categoryIds);
    
    parent = categorySelectView;
    this.context = context;
    
    this.layoutId = R.layout.update_select_channel_mc_row;
  }

  /**
   * Inflates a row only when the ListView has no recycled view to hand back; otherwise it reuses
   * the holder cached in the row's tag.
   */
  public final View getView(int pos, View view, ViewGroup viewgroup) 
  {
    CategoryRowHolder rowholder;
    if (view == null) 
    {
      view = View.inflate(getContext(), layoutId, null);
      rowholder = new CategoryRowHolder(view);
      view.setTag(rowholder);
    } 
    else 
    {
      rowholder = (CategoryRowHolder)view.getTag();
    }
    
    final Integer id = parent.categoryIds.get(pos);
    final String name = AppUtils.getCategoryName(context, id);

    // A missing id counts as unchecked; setChecked runs both ways so a recycled row keeps no old
    // tick.
    if (parent.selected.containsKey(id) && parent.selected.get(id) == true)
    {
      rowholder.checkBox.setChecked(true);
    }
    else
    {
      rowholder.checkBox.setChecked(false);
    }
    
    rowholder.checkBox.setText(name);
    // The id is stored as a string tag, and CategoryCheckListener parses it back.
    rowholder.checkBox.setTag(String.valueOf(id));
    rowholder.checkBox.setOnClickListener(new CategoryCheckListener(this));
    
    return view;
  }

  /**
   * Reads the parent's list size on every call, so the row count always follows categoryIds. A
   * null list counts as zero rows.
   */
  public final int getCount() 
  {
    return parent.categoryIds == null ? 0 : parent.categoryIds.size();
  }
}
