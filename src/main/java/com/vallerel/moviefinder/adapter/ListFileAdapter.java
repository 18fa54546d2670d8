package com.vallerel.moviefinder.adapter;

import android.app.Activity;

import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.rssfinder.RssFshare;

import java.util.ArrayList;

/**
 * ListView adapter for a folder's files in the episode dialog: each row shows the file's title.
 */
public class ListFileAdapter extends ListEspisodeAdapter
{
	public ListFileAdapter(Activity mactivity, ArrayList<RssFshare> list)
	{
		super(mactivity, list, R.layout.item_file, R.id.file_title);
	}
}
