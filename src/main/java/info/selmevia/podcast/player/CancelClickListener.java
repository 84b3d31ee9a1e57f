/*
 * Dialog button listener that cancels its dialog, whichever button index fired.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class CancelClickListener
  implements DialogInterface.OnClickListener
{
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
  }
}
