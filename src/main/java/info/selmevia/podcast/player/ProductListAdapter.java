/*
 * Shows the activity's product list in a list view, one row per product with its title, its link
 * text and a buy button labelled from the entry's author field. Rows are recycled through a
 * ProductRowHolder stored in each view's tag.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

final class ProductListAdapter extends ArrayAdapter<FeedEntry>
{
    UpgradeActivity activity;
    Context context;
    private int layoutId;

    public ProductListAdapter(UpgradeActivity _activity, Context context, int resource)
    {
        super(context, R.layout.product_list_row, _activity.products);
        this.activity = _activity;
        this.context = context;
        this.layoutId = R.layout.product_list_row;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup parent)
    {
        ProductRowHolder holder;
        if (view == null)
        {
            view = View.inflate(this.getContext(), this.layoutId, null);
            holder = new ProductRowHolder(view);
            view.setTag(holder);
        }
        else
        {
             holder = (ProductRowHolder) view.getTag();
        }

        // Reads from activity.products directly, the same list getCount measures.
        FeedEntry entry = activity.products.get(position);
        holder.titleView.setText(entry.title);
        holder.descriptionView.setText(entry.link);
        holder.buyButton.setText(entry.author);
        // The button carries its entry as a tag, and BuyClickListener reads it back to know what
        // to buy.
        holder.buyButton.setTag(entry);
        // Entries marked checked get a disabled button. The else branch re-enables it because a
        // recycled row may still be disabled.
        if (entry.checked) {
            holder.buyButton.setEnabled(false);
        } else {
            holder.buyButton.setEnabled(true);
        }

        holder.buyButton.setOnClickListener(new BuyClickListener(this));
        return view;
    }

    @Override
    public final int getCount() {
        // A null product list counts as empty, so the list shows no rows.
        return activity.products == null ? 0 : activity.products.size();
    }
}
