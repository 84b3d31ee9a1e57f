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
   * Any tap asks whether to hide the recommendation page on startup.
   */
  public final void onClick(View view) 
  {
    fragment.showHideOnStartupDialog();
  }
}
