package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class EmptyDismissListener
  implements DialogInterface.OnDismissListener
{
  
  EmptyDismissListener(RecommendationFragment recommendationFragment) {}
  
  /**
   * Nothing to do on dismiss; the fragment argument is not kept.
   */
  public final void onDismiss(DialogInterface dialoginterface) 
  {
    // do none
  }
}
