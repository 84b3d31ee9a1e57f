/*
 * Caches the child views of one channel row so the list can fill a row without looking its views
 * up again. The constructor resolves each view by its id once, from the row view it is given, and
 * stores the ones used later in fields. The holder extends StringHolder, so it can be kept
 * wherever that type is expected.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ChannelRowHolder extends StringHolder {
    public LinearLayout holder;
    public TextView titleView;
    public TextView artistView;
    public TextView numberView;
    TextView handleView;
    PlayProgressButton progressButton;
    SquaredImageView coverView;
    TextView finishCoverView;
    TextView pubDateView;
    ImageView selectModeView;
    ImageView plView;
    ImageView videoView;
    ImageView sortView;
    TextView fileSizeView;
    TextView bottomShadowView;

    /**
     * The view must be inflated from a layout that carries these ids. findViewById returns null
     * for an absent id, which leaves that field null. A view of a different class fails its cast
     * with ClassCastException.
     */
    public ChannelRowHolder(View view) {
        this.titleView = (TextView) view.findViewById(R.id.tvTitle);
        this.artistView = (TextView) view.findViewById(R.id.tvArtist);
        this.holder = (LinearLayout) view.findViewById(R.id.holderLayout);
        view.findViewById(R.id.horizontalMenuHolder);
        view.findViewById(R.id.topSplitter);
        this.numberView = (TextView) view.findViewById(R.id.tvNumber);
        this.handleView = (TextView) view.findViewById(R.id.tvHandle);
        this.progressButton = (PlayProgressButton) view.findViewById(R.id.btnPlayProgress);
        view.findViewById(R.id.ivType);
        this.coverView = (SquaredImageView) view.findViewById(R.id.ivImageCover);
        view.findViewById(R.id.progress);
        this.finishCoverView = (TextView) view.findViewById(R.id.tvFinishImageCover);
        view.findViewById(R.id.ivBottomOverFlowMenu);
        this.pubDateView = (TextView) view.findViewById(R.id.tvBottomPubDate);
        view.findViewById(R.id.bottomPopupLayout);
        this.selectModeView = (ImageView) view.findViewById(R.id.ivSelectMode);
        view.findViewById(R.id.ivPlaylist);
        this.plView = (ImageView) view.findViewById(R.id.ivPL);
        this.videoView = (ImageView) view.findViewById(R.id.ivVideo);
        this.sortView = (ImageView) view.findViewById(R.id.ivSort);
        this.fileSizeView = (TextView) view.findViewById(R.id.tvFileSize);
        this.bottomShadowView = (TextView) view.findViewById(R.id.tvBottomShadow);
    }
}
