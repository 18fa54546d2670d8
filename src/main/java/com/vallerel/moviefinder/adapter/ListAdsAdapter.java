/*
 * Feeds a ListView or similar AdapterView with ad items, each drawn from the ads_item layout as a
 * cover image and a title. getView reuses recycled row views through a ViewHolder stored in the
 * view's tag, so each view is looked up only when its row is first inflated. The row count comes
 * straight from the list passed in.
 */
package com.vallerel.moviefinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.GlideUtils;

import java.util.List;

public class ListAdsAdapter extends BaseAdapter
{

	private List<RssItem> list;
	/**
	 * Only the holder for the row most recently drawn is kept. Each getView call reassigns it
	 * before use, so it carries nothing between rows.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private Activity mactivity;

	public ListAdsAdapter(Activity mactivity, List<RssItem> list)
	{
		this.mactivity = mactivity;
		this.list = list;
		inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A null convertView means no recycled row is available. The row is inflated and its child
		// views are looked up once, then stored as the tag for later reuse.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.ads_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.film_cover = convertView.findViewById(R.id.film_cover);
			viewHolder.layout_list = convertView.findViewById(R.id.layout_list);
			viewHolder.film_title = convertView.findViewById(R.id.film_title);
			viewHolder.film_title.setTypeface(FontUtils.getFontRobotoRegular(mactivity.getAssets()));
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// position indexes list directly and must be below getCount().
		GlideUtils.LoadImage(mactivity, viewHolder.film_cover, list.get(position).getImageUrl(),0);
		viewHolder.film_title.setText(list.get(position).getTitle());
		return convertView;
	}

	@Override
	public int getCount() {
		// Unlike ListFilmAdapter, there is no guard here, so a null list throws.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private class ViewHolder
	{
		ImageView film_cover;
		LinearLayout layout_list;
		TextView film_title;
	}

	@Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // The framework's observable throws on a null observer, so a null is skipped instead.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
