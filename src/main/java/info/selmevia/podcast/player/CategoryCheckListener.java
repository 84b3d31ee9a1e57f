/*
 * Records each category checkbox's state in the parent's selected map, keyed by the id stored in
 * the view's tag.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.CheckBox;

final class CategoryCheckListener implements View.OnClickListener
{
  private CategorySelectAdapter categoryAdapter;
  
  CategoryCheckListener(CategorySelectAdapter adapter)
  {
    categoryAdapter = adapter;
  }
  
  public final void onClick(View view)
  {
    // The tag holds the category id as text; unchecking stores false rather than removing the key.
    int id = Integer.parseInt(view.getTag().toString());
    
    // The clicked view must be a CheckBox, or this cast throws.
    if (((CheckBox)view).isChecked())
    {
      categoryAdapter.parent.selected.put(id, true);
    }
    else
    {
      categoryAdapter.parent.selected.put(id, false);
    }
  }
}
