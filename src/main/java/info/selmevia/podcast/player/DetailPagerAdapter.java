/*
 * Supplies the two pages of the detail screen from the activity's detailSource and json fields:
 * position 0 is a DetailFragment, any other position a channel preview built from the json's "url"
 * field. The detail page is recreated on every getItem call and wired to a DetailPagerCallback,
 * while the preview is cached after its first successful build and reused.
 */
package info.selmevia.podcast.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class DetailPagerAdapter extends FragmentStatePagerAdapter
{

	Fragment detailFragment;
	private Fragment previewFragment;
	
	final NewDetailActivity activity;
    
    public DetailPagerAdapter(NewDetailActivity activity, FragmentManager fm) 
    {
        super(fm);
        
        this.activity = activity;
    }
    
    /**
     * POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged the pager
     * discards its fragments and asks getItem again.
     */
    @Override
    public int getItemPosition(Object object) 
    {
    	return POSITION_NONE;
    }
    
    @Override
    public Fragment getItem(int position) 
    {
        Fragment item = null;

        if(position == 0)
        {
        	// The detail fragment is rebuilt on every call. detailFragment always points to the
        	// newest one, which DetailSubscribeConfirmListener uses.
        	detailFragment = DetailFragment.newInstance(activity.detailSource, activity.json);
        	((DetailFragment)detailFragment).setListener(new DetailPagerCallback(DetailPagerAdapter.this));
        	item = detailFragment;
        }
        else
        {
        	if(previewFragment == null)
        	{
	    		// When json does not parse to an object, previewFragment stays null and the next
	    		// call tries again.
	    		JsonElement el = new JsonParser().parse(activity.json);
	    		
	    		if(el.isJsonObject())
	    		{
	        		JsonObject feedObject = (JsonObject)el;
	        		
	        		JsonElement urlE = feedObject.get("url");
	        		// Gson's toString on a string element gives its quoted JSON form, so
	        		// normalizeUrl receives the value with its quotes.
	        		String strURL = urlE.toString();

	        		strURL = AppUtils.normalizeUrl(strURL);
	        		
					previewFragment = ChannelPreviewFragment.newInstance(strURL);
	    		}
        	}
        	
        	item = previewFragment;
        }
        
        return item;
    }

    @Override
    public int getCount() 
    {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) 
    {
        if(position == 0)
        {
            return activity.context.getString(
            		R.string.intro);
        }
        else
        {
            return activity.context.getString(
            		R.string.preview);
        }
        
        
    }

}
