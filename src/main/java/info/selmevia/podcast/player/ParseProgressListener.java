/*
 * Forwards each parser progress value to its RssFetchTask, which publishes it for
 * onProgressUpdate.
 */
package info.selmevia.podcast.player;

final class ParseProgressListener
  implements RefreshProgressListener
{
  private RssFetchTask task;
  
  ParseProgressListener(RssFetchTask rssfetchtask)
  {
    this.task = rssfetchtask;
  }
  
  @Override
  public final void onProgress(int progress)
  {
    task.reportProgress(progress);
  }
}
