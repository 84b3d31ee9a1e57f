package info.selmevia.podcast.player;

import android.view.View;
import android.widget.CheckBox;

final class ChannelCheckListener implements View.OnClickListener
{
  private ChannelAdapter channelAdapter;
  
  ChannelCheckListener(ChannelAdapter adapter)
  {
    channelAdapter = adapter;
  }
  
  public final void onClick(View view)
  {
    // The tag holds the category id as text; unchecking stores false rather than removing the key.
    int id = Integer.parseInt(view.getTag().toString());
    
    if (((CheckBox)view).isChecked())
    {
      channelAdapter.parent.selected.put(id, true);
    }
    else
    {
      channelAdapter.parent.selected.put(id, false);
    }
  }
}
