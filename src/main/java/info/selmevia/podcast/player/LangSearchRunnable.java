/*
 * Runs the search for a clicked language row. With a network available, it reads the item at the
 * stored position, opens SearchActivity with the item's code under the "code" extra and finishes
 * the language screen. Without a network, it only shows a fail_connect toast.
 */
package info.selmevia.podcast.player;

import android.content.Intent;
import android.widget.Toast;

final class LangSearchRunnable implements Runnable {
    private LangRowClickListener rowClickListener;

    LangSearchRunnable(LangRowClickListener rowClickListener) {
        this.rowClickListener = rowClickListener;
    }

    public final void run() {
        if (AppUtils.isNetworkAvailable(rowClickListener.adapter.context)) {
            // The item is read when this runs, not when the row was clicked.
            LangItem item = rowClickListener.adapter.activity.languages.get(rowClickListener.position);

            if (item != null) {
                Intent intent = new Intent();
                intent.setClass(rowClickListener.adapter.context, SearchActivity.class);
                intent.putExtra("code", item.code);
                rowClickListener.adapter.activity.startActivity(intent);

                rowClickListener.adapter.activity.finish();
            }

        } else {
            Toast.makeText(rowClickListener.adapter.context, rowClickListener.adapter.context.getString(R.string.fail_connect), Toast.LENGTH_SHORT).show();
        }
    }
}
