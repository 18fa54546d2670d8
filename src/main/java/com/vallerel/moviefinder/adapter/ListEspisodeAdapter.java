/*
 * Binds a list of RssFshare links to grid or list rows, one row per link, each showing the link's
 * title in Roboto Regular. The public constructor uses the episode cell layout. ListFileAdapter
 * reuses the same binding through the protected constructor, giving its own layout and TextView
 * id. getView inflates a row only when no recycled view is passed, and keeps the title view in a
 * holder stored as the row's tag, so recycled rows skip the lookup.
 */
package com.vallerel.moviefinder.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.rssfinder.RssFshare;
import com.vallerel.moviefinder.utils.FontUtils;

import java.util.ArrayList;

/**
 * GridView adapter for a film's episodes: each cell shows the link's title.
 */
public class ListEspisodeAdapter extends BaseAdapter
{

	private ArrayList<RssFshare> list;
	/**
	 * Holds the current row's holder only; getView sets it at the start of each call before using
	 * it, so it carries nothing from one row to the next.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private Activity mactivity;
	private int layout, titleId;

	public ListEspisodeAdapter(Activity mactivity, ArrayList<RssFshare> list)
	{
		this(mactivity, list, R.layout.item_espisode, R.id.espisode_title);
	}

	/**
	 * The same rows in another layout, whose TextView titleId shows the link's title.
	 */
	protected ListEspisodeAdapter(Activity mactivity, ArrayList<RssFshare> list, int layout, int titleId)
	{
		this.mactivity = mactivity;
		this.list = list;
		this.layout = layout;
		this.titleId = titleId;
		inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// attachToRoot is false because the AdapterView adds the row itself; parent still
			// supplies the layout params the row is measured with.
			convertView = inflater.inflate(layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.espisode_title = convertView.findViewById(titleId);
			viewHolder.espisode_title.setTypeface(FontUtils.getFontRobotoRegular(mactivity.getAssets()));
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.espisode_title.setText(list.get(position).getFtitle());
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
		TextView espisode_title;
	}
}
