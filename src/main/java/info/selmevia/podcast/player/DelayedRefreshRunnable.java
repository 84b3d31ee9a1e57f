/*
 * Refreshes the fragment's recommendations only while the fragment is still added to an activity,
 * printing and swallowing any exception the refresh throws.
 */
package info.selmevia.podcast.player;

final class DelayedRefreshRunnable implements Runnable
{
  private RecommendationFragment fragment;
  
  DelayedRefreshRunnable(RecommendationFragment recommendationFragment) 
  {
    this.fragment = recommendationFragment;
  }
  
  public final void run() 
  {
    try
    {
    	if (fragment.
          isAdded())
      {
    	  fragment.refreshRecommendations();
      }
     
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
