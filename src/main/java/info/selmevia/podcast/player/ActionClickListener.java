package info.selmevia.podcast.player;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
{
  private RecommendationFragment fragment;
  
  ActionClickListener(RecommendationFragment recommendationFragment)
  {
    fragment = recommendationFragment;
  }
  
  /**
   * Any tap opens the category picker of the owning recommendation fragment.
   */
  public final void onClick(View view) 
  {
    RecommendationFragment.openCategoryPicker(fragment);
  }
}
