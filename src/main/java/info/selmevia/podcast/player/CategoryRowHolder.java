/*
 * View holder for one category row: it is built once when a row is inflated, stored as the row's
 * tag, and reused when the row is recycled.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.CheckBox;

/**
 * Caches a category row's checkbox so it is not looked up on every bind.
 */
final class CategoryRowHolder
{
  public CheckBox checkBox;

  public CategoryRowHolder(View view)
  {
    checkBox = (CheckBox)view.findViewById(R.id.chk);
  }
}
