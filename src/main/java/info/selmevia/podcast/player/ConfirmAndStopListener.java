package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class ConfirmAndStopListener
  implements DialogInterface.OnClickListener
{
	private RecommendationFragment fragment;


  ConfirmAndStopListener(RecommendationFragment recommendationFragment) 
  {
	  fragment = recommendationFragment;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    fragment.saveInterestCategories();
    AppPrefs.getInstance(fragment.context);
    AppPrefs.setShowRecommendationTab(false);

    // Categories are saved and the tab hidden even when no current activity exists to refresh.
    if (Appi.getCurrentActivity() != null)
    {
      Appi.getCurrentActivity().refreshMainUi();
    }
  }
}
