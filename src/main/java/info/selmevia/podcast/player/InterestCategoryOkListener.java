/*
 * Holds the RecommendationFragment and calls its saveInterestCategories on click, whichever button
 * index is reported.
 */
package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class InterestCategoryOkListener
  implements DialogInterface.OnClickListener
{
  private RecommendationFragment fragment;
  
  InterestCategoryOkListener(RecommendationFragment recommendationFragment)
  {
    fragment = recommendationFragment;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i) {
    // Confirming the dialog persists the interest categories picked in the fragment.
    fragment.saveInterestCategories();
  }
}
