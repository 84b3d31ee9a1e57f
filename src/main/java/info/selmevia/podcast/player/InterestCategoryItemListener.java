/*
 * An OnDismissListener with no effect: setting it on a dialog changes nothing when that dialog
 * closes.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class InterestCategoryItemListener
  implements DialogInterface.OnDismissListener
{
  
  InterestCategoryItemListener(RecommendationFragment recommendationFragment) {}
  
  /**
   * Nothing to do on dismiss; the fragment argument is not kept.
   */
  public final void onDismiss(DialogInterface dialoginterface) 
  {
    // do none
  }
}
