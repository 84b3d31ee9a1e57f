/*
 * Feeds the recommendation grid, with sticky category headers, from the owning fragment's items
 * list. getCount and getView read that list on each call. getView binds one channel card and its
 * click listeners and loads the artwork through Glide. getHeaderId groups items by their first
 * category id that is not -1, and getHeaderView labels each group with that category's name.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class RecommendGridAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleArrayAdapter<Channel>
{
  final RecommendationFragment owner;
  Context context = null;
  private int rowLayout;
  private int headerLayout;

  public RecommendGridAdapter(RecommendationFragment recommendationFragment, Context context, int rowid, int headerid)
  {
    super(context, recommendationFragment.items, R.layout.recommend_header_row, R.layout.recommend_list_row);
    owner = recommendationFragment;
    this.context = context;

    headerLayout = R.layout.recommend_header_row;
    rowLayout = R.layout.recommend_list_row;
  }

  public final View getView(int pos, View view, ViewGroup viewgroup) 
  {
    RecommendRowHolder rowholder;
    // A recycled view keeps its RecommendRowHolder in its tag, so the child lookups run only once
    // for each inflated row.
    if (view == null) 
    {
      view = View.inflate(context, rowLayout, null);
      rowholder = new RecommendRowHolder(view);
      view.setTag(rowholder);
    } 
    else 
    {
      rowholder = (RecommendRowHolder)view.getTag();
    }
      
    final Channel item = owner.items.get(pos);
    rowholder.nameView.setText(item.title.trim());
    // The image address is kept in the holder's text field and used below as the Glide load
    // source.
    rowholder.text = item.image;
    
    if (!item.author.equals(""))
      rowholder.artistView.setText(item.author.trim());
    else
      rowholder.artistView.setText(item.author.trim());
    
    rowholder.imageView.setAdjustViewBounds(true);
    
    // The Channel is stored on the views so that a listener can read which item was tapped from
    // the view it receives.
    rowholder.moreButton.setTag(item);
    rowholder.titleHolder.setTag(item);
    
    // disableNum is a long flag, and only exactly 1 shows the mute icon.
    if (item.disableNum == 1L)
      rowholder.muteIcon.setVisibility(View.VISIBLE);
    else
      rowholder.muteIcon.setVisibility(View.GONE);
    
    // A newCount of zero hides the badge; any other value, such as 3, is shown as "3".
    if (item.newCount == 0)
      rowholder.counterView.setVisibility(View.GONE);
    else
    {
      rowholder.counterView.setText(String.valueOf(item.newCount));
      rowholder.counterView.setVisibility(View.VISIBLE);
    }
    
    // New listener objects are made on every bind, also when a row is recycled.
    rowholder.titleHolder.setOnClickListener(new RecommendTitleClickListener(this));
    rowholder.moreButton.setOnClickListener(new RecommendMoreClickListener(this));
    rowholder.cardView.setOnClickListener(new RecommendCardClickListener(this));
    rowholder.cardView.setOnLongClickListener(new RecommendCardLongClickListener(this));
   
    // Images are scaled to a square of BGService.thumbSize and kept out of the memory cache. The
    // disk cache stores the transformed result, and channel_default shows while loading or on
    // error.
    int size = BGService.thumbSize;
    
    com.bumptech.glide.Glide.with(context)
      .load(rowholder.text)
      .skipMemoryCache(true)
      .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
      .override(size, size)
      .placeholder(R.drawable.channel_default)
      .error(R.drawable.channel_default)
      .centerCrop().into(rowholder.imageView);
    
    return view;
  }
  
  // Header id of an item: its first set sort key
  @Override
  public final long getHeaderId(int pos)
  {
    Channel item = owner.items.get(pos);
    
    // Slots are checked from 1 to 5. For example, cat1Idfk -1 and cat2Idfk 7 give header 7. If all
    // five are -1, the result is -1, which getHeaderView shows as general.
    if (item.cat1Idfk != -1L)
      return item.cat1Idfk; 
    
    if (item.cat2Idfk != -1L)
      return item.cat2Idfk;
    
    if (item.cat3Idfk != -1L)
      return item.cat3Idfk;
    
    if (item.cat4Idfk != -1L)
      return item.cat4Idfk;
    
    if (item.cat5Idfk != -1L)
      return item.cat5Idfk;
    
    return item.cat1Idfk;
  }

  // Header view showing the category name of the item's header id
  @Override
  public final View getHeaderView(int i, View view, ViewGroup viewgroup)
  {
    
    // Only the header view is recycled; its TextView is looked up again on every call.
    if (view == null) 
    {
      view = LayoutInflater.from(context).inflate(headerLayout, viewgroup, false);
    }
    
    TextView textview = (TextView)view.findViewById(R.id.tvHeader);
    
    long l = getHeaderId(i);
    if (l == -1L) 
    {
      textview.setText(context.getString(R.string.general));
      return view;
    }
    
    String categoryName = AppUtils.getCategoryName(context, (int)l);
    
    textview.setText(categoryName);
    
    return view;
  }

  public final int getCount() 
  {
    // A null list counts as empty instead of throwing.
    return owner.items == null ? 0 : owner.items.size();
  }
}
