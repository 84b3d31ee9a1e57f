/*
 * Orders channels ascending by custom category id, so channels that share a category end up next
 * to each other once the fragment sorts its list.
 */
package info.selmevia.podcast.player;

import java.util.Comparator;

final class ChannelComparator implements Comparator {
    ChannelComparator(SubscriptionFragment activity){
        
    }
    @Override
    public final int compare(Object arg0, Object arg1) {
        Channel c1 = (Channel) arg0;
        Channel c2 = (Channel) arg1;
        
        // Example: ids 3 and 1 give 1, so the channel with id 1 sorts first; equal ids give 0 and
        // keep the pair's relative order, because Collections.sort is stable.
        long orderby1 = (int) c1.customcatIdfk;
        int orderby2 = (int) c2.customcatIdfk;
        if (orderby1 == orderby2){
            return 0;
        }else if (orderby1 > orderby2){
            return 1;
        }else{
            return -1;
        }
    }
}
