/*
 * Backs an auto-complete search box with items fetched from a feed rather than filtered locally.
 * Each filter pass turns the typed text into a search URL and hands it to an RssReader, which
 * reports the parsed items back to this adapter through onSuccess. Those items replace resultList,
 * which getCount, getItem and getView all read, and the adapter then notifies its observers so the
 * dropdown redraws. Rows reuse a ViewHolder stored as the row view's tag.
 */
package com.vallerel.moviefinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.rssfinder.OnRssLoadListener;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.rssfinder.RssReader;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.GlideUtils;
import com.vallerel.moviefinder.utils.Globals;

import java.util.ArrayList;
import java.util.List;

public class AdapterAutoCompleteSearch extends ArrayAdapter<RssItem> implements OnRssLoadListener, Filterable
{

	private Activity mActivity;
	private LayoutInflater inflater;
	private ViewHolder viewHolder;
    private List<RssItem> rssitem;
    /**
     * The rows currently shown. onSuccess swaps in the reader's list by reference, so a caller
     * holding the list from getContent keeps the old one after a new load.
     */
    public List<RssItem> resultList;

	public AdapterAutoCompleteSearch(Activity activity, int resource)
	{
		super(activity, resource);
		this.mActivity = activity;
		inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resultList = new ArrayList<RssItem>();
	}

	public List<RssItem> getContent()
	{
		return resultList;
	}

	public int getCount()
	{
		// onSuccess can set resultList to null. size() would then throw, and the catch reports
		// zero rows instead.
		try{
			return resultList.size();
		}catch(Exception e){
			return 0;
		}
	}

	@Override
	public RssItem getItem(int id)
	{
		return resultList.get(id);
	}

	@Override
	public Filter getFilter()
	{
		Filter filter = new Filter()
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults filterResults = new FilterResults();
				// Nothing is filtered here. The trimmed query text itself becomes the result
				// value, so typing "  matrix " reaches publishResults as "matrix".
				filterResults.values = constraint.toString().trim();
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				if (results.values != null)
				{
					// Uri.encode makes the typed text URL-safe before it is appended, so "star
					// wars" is sent as "star%20wars". The answer arrives through onSuccess.
					loadFeeds(Globals.LISTSEARCH + Uri.encode(results.values.toString()));
					// The notify below uses whatever resultList holds at this moment. Rows for the
					// new query are signalled again from onSuccess.
					if(resultList == null) return ;
					if(resultList!=null && resultList.size()>0)
						notifyDataSetChanged();
					else    notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	private void loadFeeds(String url){
		String[] urls = {url};
		// Passing this adapter to parse makes it the listener, so results come back through
		// onSuccess and errors through onFailure.
		new RssReader(mActivity)
				.showDialog(false)
				.urls(urls)
				.parse(this);
	}
	@Override
	public void onSuccess(List<RssItem> rssitem) {
		try{
			resultList = rssitem;
			// A null delivery returns before notifying, and getCount then reports zero. An empty
			// list invalidates the data set, and a non-empty one redraws it.
			if(resultList == null) return ;
			if(resultList!=null && resultList.size()>0)
				notifyDataSetChanged();
			else    notifyDataSetInvalidated();
		}catch(Exception e){

		}
	}
	@Override
	public void onFailure(String error) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.film_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.film_cover = convertView.findViewById(R.id.film_cover);
			viewHolder.layout_list = convertView.findViewById(R.id.layout_list);
			viewHolder.film_title = convertView.findViewById(R.id.film_title);
			viewHolder.film_title.setTypeface(FontUtils.getFontRobotoRegular(mActivity.getAssets()));
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// position indexes resultList directly, so it must be below getCount(). The title is set
		// as plain text, without HTML parsing.
		GlideUtils.LoadImage(mActivity, viewHolder.film_cover, resultList.get(position).getImageUrl(),0);
		viewHolder.film_title.setText(resultList.get(position).getTitle());
		return convertView;
	}

	private class ViewHolder
	{
		ImageView film_cover;
		LinearLayout layout_list;
		TextView film_title;
	}

	@Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The framework's observable throws on a null observer, so a null is ignored here rather
        // than passed on.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
