/*
 * Binds the owning ChannelFragment's episodes to list rows. Row data comes from owner.items and
 * owner.channel, not the list handed to the superclass, and getCount also follows owner.items.
 * Rows are recycled, so getView sets view states explicitly in both branches of its choices. It
 * derives colors, icons, progress and play state from the item, the BGService playback statics and
 * checkedItems, which ChannelMultiChoiceListener fills during multi-select. Each bound play button
 * gets a ChannelRowClickCallback holding that row's position.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;

final class ChannelListAdapter
  extends ArrayAdapter<PodcastTimeFormatter>
{
  /**
   * Positions selected in action mode, keyed by adapter index with headers already subtracted;
   * getView tints those rows and hides their playlist icon.
   */
  public SparseBooleanArray checkedItems = new android.util.SparseBooleanArray();
  final ChannelFragment owner;
  private int layoutId;
  Context context;
  
  public ChannelListAdapter(ChannelFragment parent, Context context, int itemLayoutId)
  {
    super(context, R.layout.channel_list_row, parent.items);
    this.owner = parent;
    this.context = context;
    this.layoutId = R.layout.channel_list_row;
  }
  
  @Override
  public final View getView(int position, View view, ViewGroup paramViewGroup)
  {
    ChannelRowViewHolder mySubViewHolder;
    // A fresh row is inflated and its ChannelRowViewHolder is stored in the tag; a reused row gets
    // its holder back from the tag.
    if (view == null)
    {
      view = View.inflate(getContext(), this.layoutId, null);
      
      mySubViewHolder = new ChannelRowViewHolder(view);
      
      view.setTag(mySubViewHolder);
    }
    else
    {
      mySubViewHolder = (ChannelRowViewHolder)view.getTag();
    }
    mySubViewHolder.sortIcon.setVisibility(View.GONE);
    

    
    PodcastTimeFormatter item = (PodcastTimeFormatter)this.owner.items.get(position);
    
    String mainTitle = AppUtils.cleanTitle(item.item.title.trim());
    String artist = item.item.author.trim();
    String description = item.item.subtitle.trim();
    
    artist = AppUtils.cleanText(artist);
    description = AppUtils.cleanText(description);

    
    String localizedTitle = AppUtils.localizeText(this.context, mainTitle);
    
    mySubViewHolder.titleView.setText(localizedTitle);
    

    // Records the row index on the item itself.
    item.pos = position;
    if (AppPrefs.showLineNumber)
    {

      // One-based, so position 0 shows 1.
      mySubViewHolder.numberView.setText((position + 1) + "");
      mySubViewHolder.numberView.setVisibility(View.VISIBLE);

    }
    else
    {
      mySubViewHolder.numberView.setVisibility(View.GONE);

    }
    
    String channelTitle = "";
    String channelAuthor = "";
    if (this.owner.channel != null)
    {
    	channelTitle = this.owner.channel.title;
    	channelAuthor = this.owner.channel.author;
    }
    
    // A channel audioNum of 0 shows the video icon on every row.
    if (this.owner.channel != null && this.owner.channel.audioNum == 0L)
    {
    	mySubViewHolder.videoIcon.setVisibility(View.VISIBLE);
    }
    else
    {
    	mySubViewHolder.videoIcon.setVisibility(View.GONE);
    }
    
    // The second line falls back in order: item author, item subtitle, channel author, channel
    // title, else empty; only the text that is chosen gets localized.
    if (!artist.equals("")) 
    {
    	artist = AppUtils.localizeText(this.context, artist);
    	mySubViewHolder.artistView.setText(artist);
    }
    else if (!description.equals(""))
    {
    	description = AppUtils.localizeText(this.context, description);
    	mySubViewHolder.artistView.setText(description);
    }
    else if (!channelAuthor.equals(""))
    {
    	channelAuthor = AppUtils.localizeText(this.context, channelAuthor);
    	mySubViewHolder.artistView.setText(channelAuthor);
    }
    else if (!channelTitle.equals(""))
    {
    	channelTitle = AppUtils.localizeText(this.context, channelTitle);
    	mySubViewHolder.artistView.setText(channelTitle);
    }
    else
    {
    	mySubViewHolder.artistView.setText("");
    }
    
    mySubViewHolder.fileSizeView.setVisibility(View.GONE);
    mySubViewHolder.bottomShadowView.setVisibility(View.GONE);

    boolean isNew = false;
    
    // The size text and the downloaded flag appear only when the downloaded size is at least the
    // value PlaylistHelper.getItemId returns for the URL; a size of 0 skips that lookup.
    long fileSize = AppUtils.getDownloadedFileSize(item);
    
    if (fileSize > 0L)
    {
    	long minAcceptSize = PlaylistHelper.getItemId(item.item.itemUrl, this.context);
    	
    	if (fileSize >= minAcceptSize)
    	{
    		mySubViewHolder.fileSizeView.setText(AppUtils.formatFileSize(fileSize));
    		mySubViewHolder.fileSizeView.setVisibility(View.VISIBLE);
    		mySubViewHolder.bottomShadowView.setVisibility(View.VISIBLE);
    		
    		isNew = true;
    	}
    }
    
    mySubViewHolder.playProgressButton.setDownloaded(isNew);

	
    boolean service_isPlaying = (BGService.isPlaying());
    
    
    String calcUrl = BGService.currentUrl;
    
    String currentPlayingUrl = calcUrl;
    
    String row_calcUrl = item.item.itemUrl;
    // While a local file plays, the row URL is put in the same form before it is compared with
    // BGService.currentUrl.
    if (BGService.isLocalFile)
    {
    	row_calcUrl =  AppUtils.toStreamingUrl(row_calcUrl);
    }
    
    String row_url = row_calcUrl;
    
    String dateText = item.formatRelativeDate(this.context);

    mySubViewHolder.pubDateView.setText(dateText);
    
    String durationText = item.formatDuration();
    
    if (!durationText.equals(""))
    {
    	mySubViewHolder.playProgressButton.setDurationText(durationText);
    }
    else
    {
    	// Fallback when formatDuration gives empty text: durationNum is in milliseconds, so 125000
    	// becomes 125 seconds before formatSeconds.
    	if (item.item.durationNum != 0L)
    	{
    		int int_duration = (int) item.item.durationNum;
    		int_duration /= 1000;
    		
    		durationText = PodcastTimeFormatter.formatSeconds(int_duration);
    		mySubViewHolder.playProgressButton.setDurationText(durationText);
    	}
    	else
    	{
    		mySubViewHolder.playProgressButton.setDurationText("");
    	}
    }
    

    // Checked rows take the multi-select color. Unchecked rows are transparent while unseen, and
    // use seenColor with handle style 3 once seenNum is non-zero. Both channel-color branches read
    // owner.channel.colorNum, so channel must be set by this point.
    boolean isItemChecked = this.checkedItems.get(position);
    if (isItemChecked)
    {
    	mySubViewHolder.holderLayout.setBackgroundColor(owner.multipleSelectColor);
    	AppUtils.setHandleColor(mySubViewHolder.handleView, (int)owner.channel.colorNum);
    	mySubViewHolder.selectModeIcon.setVisibility(View.VISIBLE);
    }
    else
    {
    	if (item.item.seenNum == 0)
    	{
    		mySubViewHolder.holderLayout.setBackgroundColor(Color.TRANSPARENT);
    		AppUtils.setHandleColor(mySubViewHolder.handleView, (int)owner.channel.colorNum);
    		mySubViewHolder.selectModeIcon.setVisibility(View.GONE);
    	}
    	else
    	{
    		mySubViewHolder.holderLayout.setBackgroundColor(owner.seenColor);
    		AppUtils.setHandleStyle(mySubViewHolder.handleView, 3);
    		mySubViewHolder.selectModeIcon.setVisibility(View.GONE);
    	}
    }
    
    if (item.item.seenNum == 1)
    {
    	mySubViewHolder.finishedOverlay.setVisibility(View.VISIBLE);
    }
    else
    {
    	mySubViewHolder.finishedOverlay.setVisibility(View.GONE);
    }
    
    // Button state is 1 by default and 2 when finished; it is later set to 0 when this row is the
    // playing URL, which overrides both.
    mySubViewHolder.playProgressButton.setState(1);
    
    if (item.item.seenNum == 1)
    {
		 mySubViewHolder.playProgressButton.setState(2);
		 mySubViewHolder.playProgressButton.setFinished(true);
		 mySubViewHolder.titleView.setTextColor(owner.notNewTitleColor);
		 
    }
    else
    {
		  mySubViewHolder.playProgressButton.setFinished(false);

		  // The title is black only for untouched items; a non-zero seekToNum, or a finished item,
		  // uses notNewTitleColor.
		  if (item.item.seekToNum == 0)
		  {
			  mySubViewHolder.titleView.setTextColor(Color.parseColor("#000000"));

		  }
		  else
		  {
			  mySubViewHolder.titleView.setTextColor(owner.notNewTitleColor);
		  }
		  
		  
    }
    


	if (!isItemChecked)
	{    
	      // The playing comparison and the playlist icon apply only to unchecked rows; checked
	      // rows always hide the playlist icon.
	      if (service_isPlaying && 
	    		  currentPlayingUrl != null && 
	    		  currentPlayingUrl.equals(row_url))
	      {
	    	  mySubViewHolder.playProgressButton.setState(0);
		  }
	    
	      if (item.enabled)
	      {
	    	  mySubViewHolder.playlistIcon.setVisibility(View.VISIBLE);
	      }
	      else
	      {
	    	  mySubViewHolder.playlistIcon.setVisibility(View.GONE);
	      }
		
	} 
	else
	{
  	  mySubViewHolder.playlistIcon.setVisibility(View.GONE);

	}
	
	int percent = 0;
	try
	{
		if (item.item.durationNum != 0L)
		{
			// Progress is seek over duration, truncated: 30000 of 2000000 ms gives 1.5, so 1. A
			// started item that rounds to 0, such as 5000 of 1000000, is forced to 1 so that any
			// progress shows.
			percent = (int)  ((double)item.item.seekToNum / (double)item.item.durationNum * 100);
		}
		
		if (percent == 0 && item.item.durationNum != 0 && item.item.seekToNum != 0)
		{
			percent = 1;
		}
		
	}
	catch (Exception localException)
	{
		percent = 0;
	}
	
	mySubViewHolder.playProgressButton.setProgress(percent);
	
	mySubViewHolder.playProgressButton
	.setCallback(new ChannelRowClickCallback(this, position));
	
	
	
	// An empty image path is replaced on the shared channel object, so resolveImageUrl never gets
	// an empty string; a failed load shows channel_default_small.
	if (owner.channel.image.equals(""))
	{
		owner.channel.image = "fakepath";
	}
	
	String calcFileUrl = AppUtils.resolveImageUrl(owner.channel.image);
	
	Glide.with(context)
		.load(calcFileUrl)
		.override(BGService.smallThumbSize, BGService.smallThumbSize)
		.placeholder(R.drawable.channel_default_small)
		.error(R.drawable.channel_default_small)
		.into(mySubViewHolder.coverImage);

	AppUtils.cacheChannelImage(owner.getActivity(), owner.channel.image);
	
    return view;
  }
  
  /**
   * Returns 0 while owner.items is null.
   */
  @Override
  public final int getCount() { return this.owner.items == null ? 0 : this.owner.items.size(); }
}
