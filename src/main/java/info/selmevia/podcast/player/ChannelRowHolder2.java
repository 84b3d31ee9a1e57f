package info.selmevia.podcast.player;

import android.view.View;
import android.widget.CheckBox;

/**
 * Caches a channel row's checkbox so it is not looked up on every bind.
 */
final class ChannelRowHolder2
{
  public CheckBox checkBox;

  public ChannelRowHolder2(View view)
  {
    checkBox = (CheckBox)view.findViewById(R.id.chk);
  }
}
