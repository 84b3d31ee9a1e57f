/*
 * Caches the child views of one episode list row. They are looked up once when the row is
 * inflated, so code that binds the row can reuse them instead of searching the layout again. It
 * extends StringHolder with the views specific to episodes. A field stays null if the row's layout
 * lacks that id, since findViewById returns null for a missing id.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EpisodeRowHolder extends StringHolder
{
    public TextView titleView;
    public TextView artistView;
    public TextView numberView;

    public LinearLayout holderLayout;
    TextView handleView;
    PlayProgressButton progressButton;
    SquaredImageView coverView;
    TextView finishedCoverView;
    TextView fileSizeView;
    TextView shadowView;
    TextView pubDateView;
    ImageView videoView;
    ImageView playlistView;
    ImageView selectModeView;

    ImageView sortView;

    /**
     * Every lookup searches the given view, so it must be the inflated episode row layout.
     */
    public EpisodeRowHolder(View view)
    {
        super();
        this.titleView = ((TextView)view.findViewById(R.id.tvTitle));
        this.artistView = ((TextView)view.findViewById(R.id.tvArtist));
        this.holderLayout = ((LinearLayout)view.findViewById(R.id.holderLayout));
        view.findViewById(R.id.horizontalMenuHolder);
        view.findViewById(R.id.topSplitter);
        this.numberView = ((TextView)view.findViewById(R.id.tvNumber));
        this.handleView = ((TextView)view.findViewById(R.id.tvHandle));
        // Cast to the app's PlayProgressButton; a view of another type under btnPlayProgress would
        // throw ClassCastException here.
        this.progressButton = ((PlayProgressButton)view.findViewById(R.id.btnPlayProgress));
        view.findViewById(R.id.ivType);
        // The cover is a SquaredImageView, so the same cast rule applies to ivImageCover.
        this.coverView = ((SquaredImageView)view.findViewById(R.id.ivImageCover));
        view.findViewById(R.id.progress);
        this.finishedCoverView = ((TextView)view.findViewById(R.id.tvFinishImageCover));
        view.findViewById(R.id.ivBottomOverFlowMenu);
        this.pubDateView = ((TextView)view.findViewById(R.id.tvBottomPubDate));
        view.findViewById(R.id.bottomPopupLayout);
        // selectModeView, playlistView, videoView and sortView are icon image views that the row's
        // binding code can show or hide.
        this.selectModeView = (ImageView)view.findViewById(R.id.ivSelectMode);
        view.findViewById(R.id.ivPlaylist);
        this.playlistView = ((ImageView)view.findViewById(R.id.ivPL));
        this.videoView = ((ImageView)view.findViewById(R.id.ivVideo));
        this.sortView = ((ImageView)view.findViewById(R.id.ivSort));
        this.fileSizeView = ((TextView)view.findViewById(R.id.tvFileSize));
        this.shadowView = ((TextView)view.findViewById(R.id.tvBottomShadow));
    }

}
