/*
 * Orders DownloadItem objects by orderNum, highest first: for items with 5 and 2, compare returns
 * -1, so 5 sorts before 2; equal values give 0.
 */
package info.selmevia.podcast.player;

import java.util.Comparator;

final class SortEntryComparator
    implements Comparator
{

    SortEntryComparator(FeedUpdater feedupdater)
    {
    }

    public final int compare(Object obj, Object obj1)
    {
        DownloadItem downloaditem = (DownloadItem)obj;
        DownloadItem downloaditem1 = (DownloadItem)obj1;
        if(downloaditem.orderNum < downloaditem1.orderNum)
            return 1;
        if(downloaditem.orderNum > downloaditem1.orderNum)
            return -1;
        else
            return 0;
    }
}
