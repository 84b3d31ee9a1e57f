/*
 * Supplies the main screen's tabs, whose count and order depend on AppPrefs.showRecommendationTab:
 * with the flag off they are subscriptions, updates and playlist, and with it on an explore tab of
 * recommendations comes first. getItem, getCount and getPageTitle each read that flag, so all
 * three must see the same value for a page's fragment and title to match. The subscription
 * fragment is created once and reused, while the others are recreated on each getItem call, and
 * the public fields hold the latest playlist and subscription fragments.
 */
package info.selmevia.podcast.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class MainPagerAdapter extends FragmentStatePagerAdapter
{

	public Fragment playlistFragment;
	public Fragment subscriptionFragment;
	private Fragment updateFragment;
	private Fragment exploreFragment;
	
	private MainActivity activity;
	
    public MainPagerAdapter(MainActivity activity, 
    		FragmentManager fm) 
    {
        super(fm);
        
        this.activity = activity;
    }
    
    @Override
    public int getItemPosition(Object object) 
    {
    	// Every page reports POSITION_NONE, so notifyDataSetChanged, for instance after the flag
    	// changes, makes the pager rebuild all pages.
    	return POSITION_NONE;
    }
    
    @Override
    public Fragment getItem(int position) 
    {
        Fragment item = null;
        
        // Without the explore tab, position 0, position 1 and anything higher map to
        // subscriptions, updates and playlist; with it each shifts up by one, so position 2 is
        // updates when the flag is on but playlist when it is off.
        if(!AppPrefs.showRecommendationTab)
        {
	        if(position == 0)
	        {
	        	// The null check keeps one subscription fragment across both layouts and repeated
	        	// getItem calls.
	        	if(subscriptionFragment == null)
	        	subscriptionFragment = SubscriptionFragment.newInstance();
	        	
	        	item = subscriptionFragment;
	        }
	        else if(position == 1)
	        {
	        	updateFragment = UpdateFragment.newInstance();
	        	item = updateFragment;
	        }
	        else
	        {
	        	playlistFragment = PlaylistFragment.newInstance();
	        	item = playlistFragment;
	        }
        }
        else
        {
        	if(position == 0)
	        {
        		exploreFragment = RecommendationFragment.newInstance();
	        	item = exploreFragment;
	        }
        	else if(position == 1)
	        {
	        	if(subscriptionFragment == null)
	        	subscriptionFragment = SubscriptionFragment.newInstance();
	        	
	        	item = subscriptionFragment;
	        }
	        else if(position == 2)
	        {
	        	updateFragment = UpdateFragment.newInstance();
	        	item = updateFragment;
	        }
	        else
	        {
	        	playlistFragment = PlaylistFragment.newInstance();
	        	item = playlistFragment;
	        }
        }
        
        return item;
    }

    @Override
    public int getCount() 
    {
        // Matches the branches in getItem and getPageTitle: 3 pages with the flag off, 4 with it
        // on.
        return AppPrefs.showRecommendationTab ? 4 : 3;
    }

    @Override
    public CharSequence getPageTitle(int position) 
    {
    	// Titles follow the same position mapping as getItem, so both methods must change
    	// together.
    	if(!AppPrefs.showRecommendationTab)
    	{
            if(position == 0)
            {
                return activity.context.getString(
                		R.string.subscription);
            }
            else if(position == 1)
            {
                return activity.context.getString(
                		R.string.update);
            }
            else
            {
                return activity.context.getString(
                		R.string.playlist);
            }
    	}
        else
        {
            if(position == 0)
            {
                return activity.context.getString(
                		R.string.explore);
            }
        	else if(position == 1)
            {
                return activity.context.getString(
                		R.string.subscription);
            }
            else if(position == 2)
            {
                return activity.context.getString(
                		R.string.update);
            }
            else
            {
                return activity.context.getString(
                		R.string.playlist);
            }
        }

    }

}
