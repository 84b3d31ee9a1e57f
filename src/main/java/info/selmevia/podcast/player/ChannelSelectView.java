/*
 * Shows a list of channels: the constructor inflates the channel selection layout, adds it as this
 * view's only child, links its ListView to an empty-state text view and attaches a
 * ChannelSelectAdapter built with this view and the row layout.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ChannelSelectView extends LinearLayout {
    private Context context;
    List<Channel> channels;
    private LayoutInflater inflater;
    private View contentView;
    private TextView emptyView;
    private ListView listView;
    private ChannelSelectAdapter adapter;

    public ChannelSelectView(Context context, List<Channel> list) {
        super(context);
        this.channels = new ArrayList<>();
        this.context = context;
        this.channels = list;
        this.inflater = LayoutInflater.from(this.context);
        this.contentView = this.inflater.inflate(R.layout.update_channel_select_mc_list, null);
        addView(this.contentView);
        // These lookups find the children only because contentView was added just above; before
        // addView they would return null.
        this.emptyView = (TextView) findViewById(R.id.emptyView);
        this.listView = (ListView) findViewById(R.id.lvChannel);
        // While the adapter reports no items, the ListView hides itself and emptyView is shown in
        // its place.
        this.listView.setEmptyView(this.emptyView);
        this.adapter = new ChannelSelectAdapter(this, this.context, R.layout.update_select_channel_mc_row);
        this.listView.setAdapter(this.adapter);
    }
}
