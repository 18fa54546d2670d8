/*
 * Binds SubModel entries to rows of the item_sub layout, each showing the entry's title in Roboto
 * Regular. A row is inflated only when the list view passes no recycled view. Its title TextView
 * is kept in a ViewHolder set as the row's tag, so reused rows read the view back instead of
 * searching the layout again.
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
import com.vallerel.moviefinder.model.SubModel;
import com.vallerel.moviefinder.utils.FontUtils;

import java.util.ArrayList;

/**
 * ListView adapter for the subtitle dialogs: each row shows a film or subtitle title.
 */
public class ListSubAdapter extends BaseAdapter
{

	private ArrayList<SubModel> list;
	/**
	 * Reassigned at the start of each getView call, so it only carries the holder from the lookup
	 * to the setText below it.
	 */
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private Activity mactivity;

	public ListSubAdapter(Activity mactivity, ArrayList<SubModel> list)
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
			// attachToRoot is false; the list view attaches the row, and parent only provides
			// layout params.
			convertView = inflater.inflate(R.layout.item_sub, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.sub_title = convertView.findViewById(R.id.sub_title);
			viewHolder.sub_title.setTypeface(FontUtils.getFontRobotoRegular(mactivity.getAssets()));
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.sub_title.setText(list.get(position).getTitle());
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
		TextView sub_title;
	}
}
