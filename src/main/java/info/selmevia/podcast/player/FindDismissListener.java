/*
 * Dismiss listener for a find dialog: it reads the context from the owning ChannelFragment at
 * dismiss time, not at construction, and hides the keyboard for the stored EditText.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;
import android.widget.EditText;

final class FindDismissListener
  implements DialogInterface.OnDismissListener
{
  private EditText text;
  private ChannelFragment owner;
  
  FindDismissListener(ChannelFragment channelfragment, EditText edittext)
  {
    this.owner = channelfragment;
    this.text = edittext;
  }
  
  @Override
  public final void onDismiss(DialogInterface paramDialogInterface)
  {
    // Dismiss also follows cancel, so the keyboard is hidden however the dialog closes.
    AppUtils.hideKeyboard(this.owner.context, this.text);
  }
}
