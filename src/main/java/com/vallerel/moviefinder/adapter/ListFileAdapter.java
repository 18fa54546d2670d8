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
 * ListView adapter for a folder's files in the episode dialog: each row shows the file's title.
 */
public class ListFileAdapter extends BaseAdapter
{

	private ArrayList<RssFshare> list;
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private Activity mactivity;

	public ListFileAdapter(Activity mactivity, ArrayList<RssFshare> list)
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
			convertView = inflater.inflate(R.layout.item_file, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.file_title = (TextView) convertView.findViewById(R.id.file_title);
			viewHolder.file_title.setTypeface(FontUtils.getFontRobotoRegular(mactivity.getAssets()));
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.file_title.setText(list.get(position).getFtitle());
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
		TextView file_title;
	}
}
