/*
 * Shows the shared list Globals.rssItem in a grid without fetching anything itself. A click sets
 * the tapped item and that same list on VideoDetailActivity's static fields after a connectivity
 * check, then opens that screen. The grid's selector is grey only while the grid has focus.
 * Shortly after setup, focus is handed back to the nav_topfilm menu entry. Public methods let
 * callers clear the grid's focus or mark the menu entry.
 */
package com.vallerel.moviefinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.vallerel.moviefinder.MainActivity;
import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.VideoDetailActivity;
import com.vallerel.moviefinder.adapter.FilmAdapter;
import com.vallerel.moviefinder.adapter.ListFilmAdapter;
import com.vallerel.moviefinder.utils.Functions;
import com.vallerel.moviefinder.utils.Globals;

public class TopFilmFragment extends Fragment {
    public static String FRAGMENT_TAG = TopFilmFragment.class.getName();
    public GridView topfilm_grid;
    private FilmAdapter adapter;
    private ListFilmAdapter adapter2;
    private GridLayoutManager mGridLayoutManager;

    public static TopFilmFragment newInstance() {
        return new TopFilmFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_top_film, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).menuFocus(R.id.nav_topfilm);
        initial();
    }

	/**
	 * This function is to inititialize view and variables
	 * */
	private void initial() {

		// The adapter and the click handler below both read Globals.rssItem, so grid positions
		// index the same shared list.
		adapter2 = new ListFilmAdapter(getActivity(),Globals.rssItem);
		topfilm_grid = getView().findViewById(R.id.topfilm_grid);
		
		// The highlight is visible only while the grid holds focus; otherwise the selector is
		// transparent.
		topfilm_grid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v,final  boolean hasFocus) {
				 
				if(hasFocus){
				topfilm_grid.setSelector(R.color.title_grey_333333);
				
				}else
				{	topfilm_grid.setSelector(android.R.color.transparent);
				}
				 
			}
		});
		topfilm_grid.setAdapter(adapter2);
		Handler handler = new Handler();
		// About 10 ms after the adapter is attached, focus leaves the grid and returns to the
		// nav_topfilm menu entry, unless the view is gone by then.
		handler.postDelayed(new Runnable() {
			 public void run() {
				 if (getView() == null) return;
				 topfilm_grid.clearFocus();
					   ((MainActivity)getActivity()).menuFocus(R.id.nav_topfilm);
			 }
		}, 10);
	
		topfilm_grid.setOnItemClickListener(new AdapterView.OnItemClickListener (){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Offline, the tap only shows a message and the detail screen does not open.
				if (Functions.CheckInternet(getActivity())) {
					VideoDetailActivity.item = Globals.rssItem.get(position);
					VideoDetailActivity.lsItem = Globals.rssItem;
					Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
					startActivity(intent);

				} else {
					Functions.ShowMessage(getActivity(), getString(R.string.please_connect_internet));
				}
				
			}
		});

	}
	
	/**
	 * Does nothing once the view is gone. Focus returns to the nav_topfilm entry only if the grid
	 * held it.
	 */
	public void ClearFocusTopFilmFragment()
	{   
	    if(getView() != null){
	    	if(topfilm_grid.hasFocus()){
	    	   topfilm_grid.clearFocus();	
	    	   ((MainActivity)getActivity()).menuFocus(R.id.nav_topfilm);
	    	}
	    }
	}
	
	/**
	 * Marks the nav_topfilm entry through menuSelector, but only while the view exists.
	 */
	public void FocusOnStart()
	{  
	    if(getView() != null){
	    	  ((MainActivity)getActivity()).menuSelector(R.id.nav_topfilm);
	    }
	}
	/**
	 * Each resume re-marks the nav_topfilm entry in MainActivity's menu.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainActivity)getActivity()).menuSelector(R.id.nav_topfilm);
	}
    
}
