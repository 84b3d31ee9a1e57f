/*
 * Dialog button that saves the fragment's interest categories, turns the recommendation tab off in
 * AppPrefs and then reloads the current activity so the change shows.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class HideExploreButtonListener
  implements DialogInterface.OnClickListener
{
	private RecommendationFragment fragment;


  HideExploreButtonListener(RecommendationFragment recommendationFragment) 
  {
	  fragment = recommendationFragment;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    fragment.saveInterestCategories();
    // Called only so the instance exists before the static setter runs; the returned object is not
    // used.
    AppPrefs.getInstance(fragment.context);
    AppPrefs.setShowRecommendationTab(false);

    // Categories are saved and the tab hidden even when no current activity exists to refresh.
    if (Appi.getCurrentActivity() != null)
    {
      Appi.getCurrentActivity().reloadContent();
    }
  }
}
