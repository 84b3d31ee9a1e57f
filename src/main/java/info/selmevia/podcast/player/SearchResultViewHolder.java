/*
 * Caches the child views of one search result row, so the adapter looks them up once per inflated
 * row and reuses them through the view's tag.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SearchResultViewHolder extends StringHolder
{
    public TextView artistView;
    public TextView linkView;
    TextView numberView;
    public TextView titleView;
    public TextView providerView;
    TextView explicitView;
    public SquaredImageView coverImage;
    public TextView finishCoverView;
    LinearLayout dragLayout;

    /**
     * Each cast must match the view type in the row layout, or construction throws
     * ClassCastException; a view absent from the layout leaves its field null.
     */
    public SearchResultViewHolder(View view)
    {
        titleView = (TextView)view.findViewById(R.id.tvTitle);
        artistView = (TextView)view.findViewById(R.id.tvArtist);
        providerView = (TextView)view.findViewById(R.id.tvProvider);
        linkView = (TextView)view.findViewById(R.id.tvLink);
        view.findViewById(R.id.ivSort);
        view.findViewById(R.id.ivMenu);
        coverImage = (SquaredImageView)view.findViewById(R.id.ivImageCover);
        view.findViewById(R.id.popupMenuLayout2);
        view.findViewById(R.id.holderLayout);
        finishCoverView = (TextView)view.findViewById(R.id.tvFinishImageCover);
        view.findViewById(R.id.horizontalMenuHolder);
        view.findViewById(R.id.progress);
        numberView = (TextView)view.findViewById(R.id.tvNumber);
        dragLayout = (LinearLayout)view.findViewById(R.id.dragLayout);
        explicitView = (TextView)view.findViewById(R.id.tvExplicit);
    }
}
