package info.selmevia.podcast.player;

import android.content.DialogInterface;

final class OkClickListener
  implements DialogInterface.OnClickListener
{
  private RecommendationFragment fragment;
  
  OkClickListener(RecommendationFragment recommendationFragment)
  {
    fragment = recommendationFragment;
  }
  
  public final void onClick(DialogInterface dialoginterface, int i) {
    // Confirming the dialog persists the interest categories picked in the fragment.
    fragment.saveInterestCategories();
  }
}
