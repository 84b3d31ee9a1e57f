/*
 * OK button of a find dialog on ChannelFragment: reads the EditText's current text when clicked,
 * passes it trimmed to filter, then dismisses the dialog.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;
import android.widget.EditText;

final class FindOkClickListener
  implements DialogInterface.OnClickListener
{
  private EditText text;
  private ChannelFragment owner;
  
  FindOkClickListener(ChannelFragment channelfragment, EditText edittext)
  {
    this.owner = channelfragment;
    this.text = edittext;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Read at click time, so the filter gets whatever was typed last; for example "  news "
    // reaches filter as "news".
    String str = this.text.getText().toString();
    // Trimmed so leading and trailing spaces never reach the filter; blank input ends up the same
    // as a reset.
    this.owner.filter(str.trim());
    paramDialogInterface.dismiss();
  }
}
