/*
 * Holds the name, description and buy button views of one product row, found once when the row is
 * inflated so ProductListAdapter can rebind them.
 */
package info.selmevia.podcast.player;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

final class ProductRowHolder
{
    public TextView titleView;
    public TextView descriptionView;
    public Button buyButton;

    public ProductRowHolder(View view)
    {
        this.titleView = ((TextView)view.findViewById(R.id.tvName));
        this.descriptionView = ((TextView)view.findViewById(R.id.tvDescription));
        this.buyButton = ((Button)view.findViewById(R.id.btnBuy));
    }
}
