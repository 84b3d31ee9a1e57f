/*
 * Binds each Episode in the fragment's playlistItems list to a channel_list_row view, filling
 * title, artist line, date, duration, file size, progress, play state, selection colors and the
 * channel cover. getView reuses rows through the EpisodeViewHolder kept in each view's tag, looks
 * up the episode's Channel through PlaylistFragment.getChannel, and reads BGService static fields
 * to mark the row that is playing. checkedStates holds the positions picked in multi-choice mode;
 * PlaylistMultiChoiceListener changes it and getView paints those rows. getCount reads the same
 * list and returns 0 when it is null.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

final class EpisodeListAdapter extends ArrayAdapter<Episode> {
  final PlaylistFragment fragment;
  /**
   * Keys are adapter positions of selected rows; PlaylistMultiChoiceListener removes a key instead
   * of storing false, and missing keys read as false in getView.
   */
  public SparseBooleanArray checkedStates = new SparseBooleanArray();
  Context context;
  /**
   * Row layout inflated for new rows; set to the same layout passed to super.
   */
  private int layoutId;

  public EpisodeListAdapter(PlaylistFragment fragment, Context context, int resource) {
    // The fragment's playlistItems list is handed to ArrayAdapter, so the adapter and the fragment
    // share one list.
    super(context, R.layout.channel_list_row, fragment.playlistItems);
    this.fragment = fragment;
    this.context = context;
    layoutId = R.layout.channel_list_row;
  }

  public final View getView(final int position, View convertView, ViewGroup parent) {
    EpisodeViewHolder viewHolder;
    View view = convertView;
    // A new row is inflated only when no recycled view is offered; a recycled view must already
    // carry an EpisodeViewHolder tag.
    if (convertView == null) {

      view = View.inflate(getContext(), layoutId, null);
      viewHolder = new EpisodeViewHolder(view);
      view.setTag(viewHolder);
      view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    } else {
      viewHolder = (EpisodeViewHolder) view.getTag();
    }
    // Left padding is reset to 0 on every bind while top, right and bottom keep their values.
    viewHolder.clickToMenuLayout.setPadding(0, viewHolder.clickToMenuLayout.getPaddingTop(), viewHolder.clickToMenuLayout.getPaddingRight(), viewHolder.clickToMenuLayout.getPaddingBottom());

    Episode item = fragment.playlistItems.get(position);

    // Each text field is trimmed and then cleaned; title, author and subtitle must not be null
    // here.
    String episodeTitle = AppUtils.cleanText(item.downloadTask.title.trim());
    String mediaTitleTemp = AppUtils.cleanText(item.downloadTask.author.trim());
    String mediaFileNameTemp = AppUtils.cleanText(item.downloadTask.subtitle.trim());

    String mediaTitle = AppUtils.normalizeArtist(mediaTitleTemp);
    String mediaFileName = AppUtils.normalizeArtist(mediaFileNameTemp);
    Episode record = item;
    // The episode's sortOrder is overwritten with its list position each time the row is drawn.
    record.sortOrder = position;

    String channelTitle = "";
    String channelDesc = "";

    episodeTitle = AppUtils.formatForDisplay(context, episodeTitle);

    viewHolder.titleText.setText(episodeTitle);

    if (AppPrefs.showLineNumber) {
      viewHolder.numberText.setText((position + 1) + "");
      viewHolder.numberText.setVisibility(View.VISIBLE);
    } else {
      viewHolder.numberText.setVisibility(View.GONE);
    }

    // channelIdfk is narrowed to int for the lookup; with no channel found, channelTitle and
    // channelDesc stay empty.
    Channel channel = PlaylistFragment.getChannel(fragment, (int) item.downloadTask.channelIdfk);
    if (channel != null) {
      channelTitle = channel.title;
      channelDesc = channel.description;
    }

    // The video icon shows when the channel's audioNum is 0 and hides otherwise, including when
    // the channel is null.
    if (channel != null && channel.audioNum == 0L) {
      viewHolder.videoIcon.setVisibility(View.VISIBLE);
    } else {
      viewHolder.videoIcon.setVisibility(View.GONE);
    }

    // Artist line priority: author, then subtitle, then channel description when the episode
    // summary is non-empty, else channel title, else empty text. For example, empty author and
    // subtitle plus a non-empty summary show the channel description.
    String artistText = "";
    if (!mediaTitle.equals("")) {
      artistText = AppUtils.formatForDisplay(context, mediaTitle);
      viewHolder.artistText.setText(artistText);
    } else if (!mediaFileName.equals("")) {
      artistText = AppUtils.formatForDisplay(context, mediaFileName);
      viewHolder.artistText.setText(artistText);
    } else {
      if (!item.downloadTask.summary.equals("")) {
        artistText = AppUtils.formatForDisplay(context, channelDesc);
        viewHolder.artistText.setText(artistText);
      } else {
        if (!channelTitle.equals("")) {
          artistText = AppUtils.formatForDisplay(context, channelTitle);
          viewHolder.artistText.setText(artistText);
        } else {
          viewHolder.artistText.setText(artistText);
        }
      }
    }

    // Size and shadow start hidden and are shown only when getFileSize is positive and at least
    // the value PlaylistHelper.getItemId returns for the item url; the same result marks the
    // button as downloaded.
    viewHolder.fileSizeText.setVisibility(View.GONE);
    viewHolder.bottomShadowText.setVisibility(View.GONE);
    boolean isI = false;
    long fileSize = AppUtils.getFileSize(item.downloadTask);
    long newMediaIds = 0L;
    if (fileSize > 0L) {
      newMediaIds = PlaylistHelper.getItemId(item.downloadTask.itemUrl, context);
      if (fileSize >= newMediaIds) {
        isI = true;
        viewHolder.fileSizeText.setText(AppUtils.formatFileSize(fileSize));
        viewHolder.fileSizeText.setVisibility(View.VISIBLE);
        viewHolder.bottomShadowText.setVisibility(View.VISIBLE);
      }
    }
    viewHolder.playProgressButton.setDownloaded(isI);

    // Playback state is read once per bind; the row is not redrawn when the service state changes
    // later.
    boolean isPlaying = BGService.isPlaying();
    String playingUrl = BGService.currentUrl;

    String itemLink;
    // While a local file plays, the url compared with BGService.currentUrl below first goes through
    // AppUtils.getStreamUrl.
    if (BGService.isLocalFile) {
      itemLink = AppUtils.getStreamUrl(item.downloadTask.itemUrl);
    } else {
      itemLink = item.downloadTask.itemUrl;
    }

    String dateText = item.getRelativeDate(context);
    viewHolder.pubDateText.setText(dateText);

    String timeFormatted = "";
    // Text with ':' loses one leading zero group: "00:45:10" gives "45:10", "0:12:03" gives
    // "12:03", "05:10" gives "5:10". Digits only are seconds: "3725" gives "1:02:05", "125" gives
    // "02:05". "00:00:00", "00:00", "0" and "" give no text, and so does other text without ':',
    // such as "12.5" or "45 min".
    if (item.duration != null) {
      if ((!item.duration.equals("00:00:00")) &&
          (!item.duration.equals("00:00"))) {
        if ((!item.duration.equals("0"))) {
          if (item.duration.contains(":")) {
            timeFormatted = item.duration;
            if (item.duration.startsWith("00:")) {
              timeFormatted = item.duration.substring(3);
            } else if (item.duration.startsWith("0:")) {
              timeFormatted = item.duration.substring(2);
            } else if (item.duration.startsWith("0")) {
              timeFormatted = item.duration.substring(1);
            }
          } else {
            if (!item.duration.equals("")) {
              try {
                int totalSeconds = Integer.parseInt(item.duration);
                int hours = totalSeconds / 3600;
                int remainder = totalSeconds - hours * 3600;
                int minutes = remainder / 60;
                int[] time = new int[] { hours, minutes, remainder - minutes * 60 };
                if (time[0] > 0) {
                  timeFormatted = time[0] + ":" + AppUtils.padTwoDigits(time[1]) + ":" + AppUtils.padTwoDigits(time[2]);
                } else {
                  timeFormatted = AppUtils.padTwoDigits(time[1]) + ":" + AppUtils.padTwoDigits(time[2]);
                }
              } catch (NumberFormatException e) {
              }
            }
          }
        }
      } else {
        timeFormatted = "";
      }
    }

    // Without description text, durationNum is shown in whole seconds, e.g. 90500 ms gives 90 s.
    if (!timeFormatted.equals("")) {
      viewHolder.playProgressButton.setDurationText(timeFormatted);
    } else if (item.downloadTask.durationNum != 0L) {
      // Example: durationNum 90500 gives 90 s passed to formatSeconds.
      timeFormatted = PodcastTimeFormatter.formatSeconds((int) item.downloadTask.durationNum / 1000);
      viewHolder.playProgressButton.setDurationText(timeFormatted);
    } else {
      viewHolder.playProgressButton.setDurationText("");
    }

    // Selected rows get dragSortColor, the channel color handle and the select icon; unselected
    // unplayed rows (seenNum 0) get a transparent background; others get multiSelectColor and
    // handle style 3.
    boolean isHasCheckedState = checkedStates.get(position);
    if (isHasCheckedState) {
      viewHolder.holderLayout.setBackgroundColor(fragment.dragSortColor);
      AppUtils.applyHandleColor(viewHolder.handleText, (int) channel.colorNum);
      viewHolder.selectModeIcon.setVisibility(View.VISIBLE);
    } else if (item.downloadTask.seenNum == 0L) {
      viewHolder.holderLayout.setBackgroundColor(0);
      AppUtils.applyHandleColor(viewHolder.handleText, (int) channel.colorNum);
      viewHolder.selectModeIcon.setVisibility(View.GONE);
    } else {
      viewHolder.holderLayout.setBackgroundColor(fragment.multiSelectColor);
      AppUtils.applyHandleStyle(viewHolder.handleText, 3);

      viewHolder.selectModeIcon.setVisibility(View.GONE);
    }

    // seenNum 1 marks a finished episode: cover overlay, button state 2, finished flag and the
    // dimmer title color; every other row starts in button state 1.
    if (item.downloadTask.seenNum == 1L) {
      viewHolder.finishedOverlay.setVisibility(View.VISIBLE);
    } else {
      viewHolder.finishedOverlay.setVisibility(View.GONE);
    }
    viewHolder.playProgressButton.setState(1);
    if (item.downloadTask.seenNum == 1L) {
      viewHolder.playProgressButton.setState(2);
      viewHolder.playProgressButton.setFinished(true);
      viewHolder.titleText.setTextColor(fragment.notNewTitleColor);
    } else {
      viewHolder.playProgressButton.setFinished(false);

      // An unfinished episode with no saved position gets a black title; a partly played one uses
      // notNewTitleColor.
      if (item.downloadTask.seekToNum == 0L) {
        viewHolder.titleText.setTextColor(Color.parseColor("#000000"));
      } else {
        viewHolder.titleText.setTextColor(fragment.notNewTitleColor);
      }
    }
    // Button state 0 is set only on unselected rows while the service plays and its current url
    // equals this row's itemLink.
    if (!isHasCheckedState) {
      if ((isPlaying) && (playingUrl != null) && (playingUrl.equals(itemLink))) {
        viewHolder.playProgressButton.setState(0);
      } else if (item.selected) {
      }
    }
    viewHolder.playlistIcon.setVisibility(View.GONE);
    int progress = 0;
    try {
      if (item.downloadTask.durationNum == 0L) {
        progress = 0;
      } else {
        // Percent played: seekToNum 30000 of durationNum 120000 gives 25.
        progress = (int) ((double) item.downloadTask.seekToNum / item.downloadTask.durationNum * 100.0D);
      }

      // Any saved position that rounds to 0 shows as 1, e.g. 500 of 120000 gives 0.41, cast to 0,
      // then raised to 1.
      if ((progress == 0) && (item.downloadTask.durationNum != 0L) && (item.downloadTask.seekToNum != 0L)) {
        progress = 1;
      }

    } catch (Exception e) {
      progress = 0;
    }

    viewHolder.playProgressButton.setProgress(progress);

    // The callback is given this adapter and the row position, so it must be replaced on each bind
    // of a recycled row.
    viewHolder.playProgressButton.setCallback(new PlaylistPlayCallback(this, position));

    // An empty image is overwritten on the channel object itself before the image uri is
    // built.
    if (channel.image.equals("")) {
      channel.image = "fakepath";
    }
    String imageToLoad = AppUtils.getImageUri(channel.image);
    // Glide loads the cover scaled to a smallThumbSize square and falls back to
    // channel_default_small while loading and on error.
    Glide.with(context).load(imageToLoad).override(BGService.smallThumbSize, BGService.smallThumbSize).override(
      BGService.smallThumbSize, BGService.smallThumbSize).placeholder(R.drawable.channel_default_small).error(
      R.drawable.channel_default_small).into(viewHolder.coverImage);

    // Passed channel.image, which may now be the replacement value set above.
    AppUtils.cacheChannelImage(fragment.getActivity(), channel.image);

    return view;
  }

  /**
   * Returns 0 when playlistItems is null, otherwise its size.
   */
  public final int getCount() {
    int i = 0;
    if (fragment.playlistItems != null) {
      i = fragment.playlistItems.size();
    }
    return i;
  }
}
