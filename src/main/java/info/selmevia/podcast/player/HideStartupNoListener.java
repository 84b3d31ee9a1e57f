/*
 * Dialog button that sets the show-recommendation-tab preference to true through AppPrefs, after
 * getInstance is called with the fragment's context.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class HideStartupNoListener
  implements DialogInterface.OnClickListener
{
  private RecommendationFragment fragment;
  
  HideStartupNoListener(RecommendationFragment recommendationFragment)
  {
    fragment = recommendationFragment;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    AppPrefs.getInstance(fragment.context);
    // Turns the recommendation tab back on; unlike the hide path, no reload broadcast follows.
    AppPrefs.setShowRecommendationTab(true);
  }
}
