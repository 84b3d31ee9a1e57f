/*
 * Binds search results, held as Gson JsonObject values in activity.results, to rows of
 * search_result_row. getView reuses a row's SearchResultViewHolder, decodes and normalizes the
 * text fields, then sets the title, subtitle, provider, link, explicit and language badges and,
 * when online, loads the cover with Glide. getCount and getView read activity.results directly, so
 * they follow whichever list the activity holds now, including one replaced after construction.
 */
package info.selmevia.podcast.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;

final class SearchResultAdapter extends ArrayAdapter<JsonObject>
{
    private SearchActivity activity;
    private Context context;
    private int layoutId;

    public SearchResultAdapter(SearchActivity searchactivity1, Context context1, int i)
    {
        // The row layout is always search_result_row; the third constructor argument does not
        // change it.
        super(context1, R.layout.search_result_row, searchactivity1.results);
        activity = searchactivity1;
        context = context1;
        layoutId = R.layout.search_result_row;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        SearchResultViewHolder searchresultviewholder;
        // A recycled row already carries its holder as tag; a new row is inflated without a parent
        // and given one.
        if(view == null)
        {
            view = View.inflate(getContext(), layoutId, null);
            searchresultviewholder = new SearchResultViewHolder(view);
            view.setTag(searchresultviewholder);
        } else
        {
            searchresultviewholder = (SearchResultViewHolder)view.getTag();
        }
        JsonObject jsonobject = activity.results.get(i);
        String s1 = jsonobject.get("title").toString();
        String s2 = jsonobject.get("image").toString();
        String s3 = jsonobject.get("subtitle").toString();
        String s11 = jsonobject.get("copyright").toString();
        String s5 = jsonobject.get("ownerName").toString();
        String s6 = jsonobject.get("link").toString();
        String s7 = jsonobject.get("language").toString();
        String s4 = jsonobject.get("bExplicitNum").toString();

        String s0 = AppUtils.decodeText(context, s1);
        String s8 = AppUtils.decodeText(context, s3);
        String s9 = AppUtils.decodeText(context, s11);
        String s10 = AppUtils.decodeText(context, s5);
        // From here s1 holds the cover image path, not the title.
        s1 = AppUtils.normalize(s2);
        s0 = AppUtils.normalize(s0);
        s3 = AppUtils.normalize(s8);
        AppUtils.normalize(s9);
        s5 = AppUtils.normalize(s10);//provider
        s6 = AppUtils.normalize(s6);
        s7 = AppUtils.normalize(s7);
        s4 = AppUtils.normalize(s4);
        // s8 becomes the language label shown on the cover: the raw code, or the lang_cantonese
        // string when it is "zh-hk".
        s8 = s7;
        if(s7.equals("zh-hk"))
            s8 = context.getString(R.string.lang_cantonese);
        boolean flag;
        // Only the exact string "1" counts as explicit; "0", "" or "true" do not.
        if(s4.equals("1"))
            flag = true;
        else
            flag = false;
        // An empty image path becomes "fakepath" before the URL is built; if the load fails,
        // channel_default_small is shown.
        if(s1.equals("") || s1 == null)
            s1 = "fakepath";
        searchresultviewholder.titleView.setText(s0);
        searchresultviewholder.artistView.setText(s3);
        s0 = (new StringBuilder()).append(context.getString(R.string.provider)).append(": ").toString();
        // The provider line reads as the localized provider label, then ": ", then the name, and
        // is hidden when the name is empty.
        if(!s5.equals(""))
        {
            searchresultviewholder.providerView.setText((new StringBuilder()).append(s0).append(s5).toString());
            searchresultviewholder.providerView.setVisibility(View.VISIBLE);
        } else
        {
            searchresultviewholder.providerView.setVisibility(View.GONE);
        }
        if(!s6.equals(""))
        {
            searchresultviewholder.linkView.setText(s6);
            searchresultviewholder.linkView.setVisibility(View.VISIBLE);
        } else
        {
            searchresultviewholder.linkView.setVisibility(View.GONE);
        }
        searchresultviewholder.numberView.setVisibility(View.GONE);
        if(flag)
        {
            searchresultviewholder.explicitView.setText(context.getString(R.string.explicit_content));
            // ARGB 0xffff0000 is opaque red.
            searchresultviewholder.explicitView.setTextColor(0xffff0000);
            searchresultviewholder.explicitView.setVisibility(View.VISIBLE);
        } else
        {
            searchresultviewholder.explicitView.setText("");
            searchresultviewholder.explicitView.setVisibility(View.GONE);
        }
        // The cover badge shows "explicit" first; only a non-explicit "zh-hk" result shows the
        // language label, so an explicit Cantonese feed shows "explicit".
        if(flag)
        {
            searchresultviewholder.finishCoverView.setText("explicit");
            searchresultviewholder.finishCoverView.setVisibility(View.VISIBLE);
        } else
        {
            if(s7.equals("zh-hk"))
            {
                searchresultviewholder.finishCoverView.setText(s8);
                searchresultviewholder.finishCoverView.setVisibility(View.VISIBLE);
            } else
            {
                searchresultviewholder.finishCoverView.setText("");
                searchresultviewholder.finishCoverView.setVisibility(View.GONE);
            }
        }
        // Covers load only while online, and offline the dragLayout is hidden. Glide resizes the
        // cover to a smallThumbSize square and caches the resized result on disk.
        if(activity.online)
        {
            s2 = AppUtils.buildImageUrl(s1);
            Glide.with(context).load(s2).diskCacheStrategy(DiskCacheStrategy.RESULT).override(BGService.smallThumbSize, BGService.smallThumbSize).placeholder(R.drawable.channel_default_small).error(R.drawable.channel_default_small).centerCrop().into(searchresultviewholder.coverImage);
            searchresultviewholder.dragLayout.setVisibility(View.VISIBLE);
        } else
        {
            searchresultviewholder.dragLayout.setVisibility(View.GONE);
        }
        return view;
    }

    public final int getCount()
    {
        // Zero rows while the activity has no result list.
        return activity.results != null ? activity.results.size() : 0;
    }
}
