/*
 * Dialog button that turns the recommendation tab off and then broadcasts "reload_main". Unlike
 * HideExploreButtonListener, it saves no interest categories.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class HideStartupYesListener
  implements DialogInterface.OnClickListener
{
  private RecommendationFragment fragment;
  
  HideStartupYesListener(RecommendationFragment recommendationFragment)
  {
    fragment = recommendationFragment;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    AppPrefs.getInstance(fragment.context);
    AppPrefs.setShowRecommendationTab(false);
    
    // Sent after the preference is set, so the reload sees the tab as hidden.
    AppUtils.sendReloadBroadcast("reload_main");
  }
}
