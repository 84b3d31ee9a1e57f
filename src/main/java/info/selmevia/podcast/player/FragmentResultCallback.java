/*
 * Forwards progress from an RSS update to the fragment's refreshing status view, passing the
 * progress value and message on unchanged.
 */
package info.selmevia.podcast.player;

import android.content.Context;

final class FragmentResultCallback implements RssProgressCallback
{
    private UpdateFragment fragment;

    FragmentResultCallback(UpdateFragment _fragment)
    {
        this.fragment = _fragment;
    }

    @Override
    public final void onProgress(int progress, String message) {
        Context context = fragment.context;
        RssUpdateTask.showProgress(fragment.refreshingStatusView, progress, message);
    }
}
