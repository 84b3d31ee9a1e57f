/*
 * Row click handler that keeps the adapter and row position. After a delay of 150 via
 * AppUtils.runWithDelay, it runs LangSearchRunnable for that row.
 */
package info.selmevia.podcast.player;

import android.view.View;

final class LangRowClickListener implements View.OnClickListener {
    final LangListAdapter adapter;
    final int position;

    LangRowClickListener(LangListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.runWithDelay(adapter.activity, 150, new LangSearchRunnable(LangRowClickListener.this));
    }
}
