/*
 * Orders Channel objects ascending by their AppUtils sort value.
 */
package info.selmevia.podcast.player;

import java.util.Comparator;

final class ItemSortComparator implements Comparator
{
  ItemSortComparator(RecommendationFragment recommendationFragment) {}
  
  public final int compare(Object o, Object o_1) 
  {
    Channel first = (Channel)o;
    Channel second = (Channel)o_1;
    // Each sort value is cast to int before it is compared.
    long v1 = (long)(int)AppUtils.getSortValue(first);
    long v2 = (long)(int)AppUtils.getSortValue(second);
    
    return v1 == v2 ? 0 : v1 > v2 ? 1 : -1;
  }
}
