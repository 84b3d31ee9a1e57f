package info.selmevia.podcast.player;

import android.view.View;

final class SecondActionClickListener implements View.OnClickListener
{
  private RecommendationFragment fragment;
  
  SecondActionClickListener(RecommendationFragment recommendationFragment)
  {
    fragment = recommendationFragment;
  }
  
  /**
   * Any tap opens the interest category picker of the owning recommendation fragment.
   */
  public final void onClick(View view) 
  {
    fragment.showInterestCategoryDialog();
  }
}
