/*
 * Looks up a channel row's child views once by id when the row is inflated. ChannelListAdapter
 * keeps the holder in the row's tag and reuses these references on every later bind. Each cast
 * throws ClassCastException if the layout uses a different view type for that id.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ChannelRowViewHolder extends StringHolder
{
	public TextView titleView;
	public TextView artistView;
	public LinearLayout holderLayout;
	public TextView numberView;
	/**
	 * Tinted with the channel color, or given style 3 for seen items.
	 */
	TextView handleView;
	PlayProgressButton playProgressButton;
	SquaredImageView coverImage;
	/**
	 * Shown only when the item's seenNum is 1.
	 */
	TextView finishedOverlay;
	TextView pubDateView;
	ImageView selectModeIcon;
	/**
	 * Shown for unchecked rows whose item has enabled set, the playlist-membership flag that
	 * RssFetchTask fills in.
	 */
	ImageView playlistIcon;
	ImageView videoIcon;
	/**
	 * Always hidden by the adapter.
	 */
	ImageView sortIcon;
	  
	/**
	 * Shown together with bottomShadowView when a downloaded size passes the adapter's threshold.
	 */
	TextView fileSizeView;
	TextView bottomShadowView;


	public ChannelRowViewHolder(View view)
	{
		this.titleView = ((TextView)view.findViewById(R.id.tvTitle));
		this.artistView = ((TextView)view.findViewById(R.id.tvArtist));
		this.holderLayout = ((LinearLayout)view.findViewById(R.id.holderLayout));

		view.findViewById(R.id.horizontalMenuHolder);

		view.findViewById(R.id.topSplitter);

		this.numberView = 
				(TextView)view.findViewById(R.id.tvNumber);

		this.handleView = 
				(TextView)view.findViewById(R.id.tvHandle);
	    this.playProgressButton = 
	    		(PlayProgressButton)view.findViewById(R.id.btnPlayProgress);

	    view.findViewById(R.id.ivType);

	    this.coverImage = 
	    		(SquaredImageView)view.findViewById(R.id.ivImageCover);

	    view.findViewById(R.id.progress);

	    this.finishedOverlay = 
	    		(TextView)view.findViewById(R.id.tvFinishImageCover);

	    view.findViewById(R.id.ivBottomOverFlowMenu);

	    this.pubDateView = 
	    		(TextView)view.findViewById(R.id.tvBottomPubDate);

	    view.findViewById(R.id.bottomPopupLayout);

	    this.selectModeIcon = 
	    		(ImageView) view.findViewById(R.id.ivSelectMode);

	    view.findViewById(R.id.ivPlaylist);

	    this.playlistIcon = 
	    		(ImageView)view.findViewById(R.id.ivPL);

	    this.videoIcon = 
	    		(ImageView)view.findViewById(R.id.ivVideo);

	    this.sortIcon = 
	    		(ImageView)view.findViewById(R.id.ivSort);
	    
	    this.fileSizeView = (TextView) view.findViewById(R.id.tvFileSize);
	    
	    this.bottomShadowView = (TextView) view.findViewById(R.id.tvBottomShadow);
	}

}
