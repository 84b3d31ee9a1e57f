package info.selmevia.podcast.player;

import android.widget.Toast;

/**
 * Shows the "no filtered result" toast, which loadItems posts with a delay when a filter matches
 * nothing.
 */
final class NoFilterResultRunnable implements Runnable {
    private ChannelFragment cf;

    NoFilterResultRunnable(ChannelFragment cf) {
        this.cf = cf;
    }

    @Override
    public void run() {
        Toast.makeText(cf.context, cf.context.getString(R.string.no_filtered_result), Toast.LENGTH_SHORT).show();

    }
}
