/*
 * Looks up the views of one channel_list_row once, so EpisodeListAdapter can reuse them through
 * the row's tag instead of searching the tree on every bind. The constructor finds each id with
 * findViewById and keeps the widgets getView fills in fields.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EpisodeViewHolder extends StringHolder {
  public TextView artistText;
  public TextView bottomShadowText;
  /**
   * Takes play state, progress, duration text, downloaded and finished flags and the click
   * callback from getView.
   */
  PlayProgressButton playProgressButton;
  TextView handleText;
  SquaredImageView coverImage;
  TextView finishedOverlay;
  public LinearLayout holderLayout;
  /**
   * Its left padding is reset to 0 on each bind by EpisodeListAdapter.
   */
  LinearLayout clickToMenuLayout;
  public TextView numberText;
  TextView pubDateText;
  public TextView titleText;
  ImageView videoIcon;
  TextView fileSizeText;
  ImageView playlistIcon;
  ImageView selectModeIcon;

  /**
   * Each cast expects the layout's widget under that id to be of the field's type; a different
   * type throws ClassCastException and a missing id leaves the field null.
   */
  public EpisodeViewHolder(View view) {
    titleText = (TextView) view.findViewById(R.id.tvTitle);
    artistText = (TextView) view.findViewById(R.id.tvArtist);
    holderLayout = ((LinearLayout) view.findViewById(R.id.holderLayout));

    view.findViewById(R.id.horizontalMenuHolder);
    view.findViewById(R.id.topSplitter);
    numberText = ((TextView) view.findViewById(R.id.tvNumber));
    handleText = ((TextView) view.findViewById(R.id.tvHandle));
    playProgressButton = ((PlayProgressButton) view.findViewById(R.id.btnPlayProgress));
    view.findViewById(R.id.ivType);
    coverImage = ((SquaredImageView) view.findViewById(R.id.ivImageCover));
    view.findViewById(R.id.progress);
    finishedOverlay = ((TextView) view.findViewById(R.id.tvFinishImageCover));

    view.findViewById(R.id.ivBottomOverFlowMenu);
    pubDateText = ((TextView) view.findViewById(R.id.tvBottomPubDate));

    view.findViewById(R.id.bottomPopupLayout);
    clickToMenuLayout = ((LinearLayout) view.findViewById(R.id.clickToMenuLayout));
    selectModeIcon = ((ImageView) view.findViewById(R.id.ivSelectMode));
    view.findViewById(R.id.ivPlaylist);
    playlistIcon = ((ImageView) view.findViewById(R.id.ivPL));

    videoIcon = ((ImageView) view.findViewById(R.id.ivVideo));
    fileSizeText = ((TextView) view.findViewById(R.id.tvFileSize));
    bottomShadowText = ((TextView) view.findViewById(R.id.tvBottomShadow));
  }
}
