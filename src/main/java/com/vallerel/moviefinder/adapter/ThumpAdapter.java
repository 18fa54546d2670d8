/*
 * Binds RssItem entries to grid cells, each an ImageView filled from the item's image url through
 * GlideUtils. A cell is inflated from item_thump only when no recycled view is passed, and its
 * ImageView is kept in a ViewHolder set as the cell's tag. A load request is made on every getView
 * call, including for recycled cells, so each cell is asked for the image at its current position.
 */
package com.vallerel.moviefinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.utils.GlideUtils;

import java.util.List;

/**
 * GridView adapter for a category's thumbnails: one cover image per item, since items read from
 * the category table carry only their image url.
 */
public class ThumpAdapter extends BaseAdapter
{

	private List<RssItem> list;
	/**
	 * Reassigned at the start of each getView call; it holds no state between cells.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private Activity mactivity;

	public ThumpAdapter(Activity mactivity, List<RssItem> list)
	{
		this.mactivity = mactivity;
		this.list = list;
		inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// attachToRoot is false because the GridView attaches the cell itself.
			convertView = inflater.inflate(R.layout.item_thump, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.thump_cover = convertView.findViewById(R.id.thump_cover);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		GlideUtils.LoadImage(mactivity, viewHolder.thump_cover, list.get(position).getImageUrl(),0);
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list reads as empty.
		try{
			return list.size();
		}catch(Exception e) {
			return 0;
		}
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
		ImageView thump_cover;
	}
}
