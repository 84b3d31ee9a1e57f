/*
 * Parcelable creator that rebuilds PagerSlidingTabStrip.SavedState objects from a parcel and makes
 * arrays of that type for the framework.
 */
package info.selmevia.podcast.player;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{

	public Object createFromParcel(Parcel in) 
	{
		return new PagerSlidingTabStrip.SavedState(in);
	}

	public Object[] newArray(int size) 
	{
		return new PagerSlidingTabStrip.SavedState[size];
	}
}
