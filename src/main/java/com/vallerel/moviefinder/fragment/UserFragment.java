/*
 * Shows two horizontal rows from a local database, the "later" list and the history list. initial
 * finds the widgets and sets the clear buttons, then posts a 200 ms task. That task reads both
 * counts, trims each table down to limit, loads both lists and shows or hides each row. setdata
 * then builds the adapters, sets item clicks that pass the tapped item and its list through
 * VideoDetailActivity's static fields, and switches between the list area and the no-item text.
 * Both clear buttons empty one table and call initial again, which repeats the whole sequence.
 */
package com.vallerel.moviefinder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;

import com.vallerel.moviefinder.MainActivity;
import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.VideoDetailActivity;
import com.vallerel.moviefinder.adapter.UserFilmAdapter;
import com.vallerel.moviefinder.database.DatabaseHandler;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.Functions;

import java.util.ArrayList;

public class UserFragment extends Fragment {
    public static String FRAGMENT_TAG = UserFragment.class.getName();

    private HorizontalGridView later_grid,history_grid;
    private ScrollView layout_contain_list;
    private TextView tv_no_item,tv_history,tv_later;
    private ProgressBar progressBarUser;
    private DatabaseHandler databaseHandler;
    /**
     * Filled only inside the delayed task in initial; setdata and the click handlers read them
     * afterwards.
     */
    private ArrayList<RssItem> listlater,listhistory;
    private UserFilmAdapter adapterFilmlater,adapterFilmhistory;
    private Button btn_clear, btn_clear_later;
    /**
     * limit is the row count each table is trimmed to on every load. The two counts hold the sizes
     * read before that trim.
     */
    private int limit = 10, countPlaylistlater = 0, countPlaylisthistory = 0;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_user, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).menuFocus(R.id.nav_user);
        initial();
    }

	/**
	 * This function is to initialize the views and variables
	 * */
    private void initial() {
        // A new handler is created on every call to initial, including each call made after a
        // clear button.
        databaseHandler = new DatabaseHandler(getActivity());
        btn_clear_later = getView().findViewById(R.id.clearing_later);
        btn_clear= getView().findViewById(R.id.clearing_history);
        later_grid = getView().findViewById(R.id.later_grid);
        history_grid = getView().findViewById(R.id.history_grid);
        layout_contain_list = getView().findViewById(R.id.layout_contain_list);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        progressBarUser = getView().findViewById(R.id.progressBarUser);
        tv_later = getView().findViewById(R.id.tv_later);
        tv_history = getView().findViewById(R.id.tv_history);
        tv_no_item.setTypeface(FontUtils.getFontRobotoRegular(getActivity().getAssets()));
        tv_later.setTypeface(FontUtils.getFontRobotoBolt(getActivity().getAssets()));
        tv_history.setTypeface(FontUtils.getFontRobotoBolt(getActivity().getAssets()));
        // Empties the table behind the history row, then reruns initial so counts, lists,
        // visibility and adapters are all rebuilt from the database.
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                databaseHandler.deleteDataTablePlaylist();
                ((MainActivity) getActivity()).menuFocus(R.id.nav_user);
                initial();
            }
        });
        // Same as the history button, but for the later table.
        btn_clear_later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                databaseHandler.deleteDataTablePlaylistLater();
                ((MainActivity) getActivity()).menuFocus(R.id.nav_user);
                initial();
            }
        });
        Handler handler = new Handler();
        // Reading and trimming the database runs 200 ms later on the main thread, not at once,
        // and not at all if the view is gone by then.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (getView() == null) return;
                countPlaylistlater = databaseHandler.getCountFilmLater();
                countPlaylisthistory = databaseHandler.getCountFilm();

                // Example: with 13 later rows and limit 10, deleteFilmOverLater(3) runs. With 10
                // rows or fewer, nothing is deleted.
                if (countPlaylistlater > limit) {
                    databaseHandler.deleteFilmOverLater(countPlaylistlater - limit);
                }

                if (countPlaylisthistory > limit) {
                    databaseHandler.deleteFilmOver(countPlaylisthistory - limit);
                }
                // The lists are read after trimming, so they reflect the deletions above.
                listlater = databaseHandler.getLFilmListLater();
                listhistory = databaseHandler.getLFilmList();

                // An empty row hides its title, its clear button and its grid together.
                if (listlater.size() == 0) {
                    tv_later.setVisibility(View.GONE);
                    btn_clear_later.setVisibility(View.GONE);
                    later_grid.setVisibility(View.GONE);
                } else {
                    tv_later.setVisibility(View.VISIBLE);
                    btn_clear_later.setVisibility(View.VISIBLE);
                    later_grid.setVisibility(View.VISIBLE);
                }

                if (listhistory.size() == 0) {
                    tv_history.setVisibility(View.GONE);
                    btn_clear.setVisibility(View.GONE);
                    history_grid.setVisibility(View.GONE);
                } else {
                    tv_history.setVisibility(View.VISIBLE);
                    btn_clear.setVisibility(View.VISIBLE);
                    history_grid.setVisibility(View.VISIBLE);
                }

                // Called from inside the delayed task because setdata needs the lists that were
                // just loaded.
                setdata();
            }
        }, 200);
    }

	/**
	 * Set data to views
	 * */
    private void setdata() {
        // Fresh adapters are built from the lists on every load, replacing any from an earlier
        // initial call.
        adapterFilmlater = new UserFilmAdapter(getActivity(), listlater);
        adapterFilmhistory = new UserFilmAdapter(getActivity(), listhistory);
        later_grid.setAdapter(adapterFilmlater);
        history_grid.setAdapter(adapterFilmhistory);

        adapterFilmlater.setOnItemClickListener(new UserFilmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (Functions.CheckInternet(getActivity())) {
                    // The tapped position indexes the same list the adapter was built from.
                    VideoDetailActivity.item = listlater.get(position);
                    VideoDetailActivity.lsItem = listlater;
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    startActivity(intent);

                } else {
                    Functions.ShowMessage(getActivity(), getString(R.string.please_connect_internet));
                }
            }
        });

        adapterFilmhistory.setOnItemClickListener(new UserFilmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (Functions.CheckInternet(getActivity())) {
                    VideoDetailActivity.item = listhistory.get(position);
                    VideoDetailActivity.lsItem = listhistory;
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    startActivity(intent);
                } else {
                    Functions.ShowMessage(getActivity(), getString(R.string.please_connect_internet));
                }
            }
        });

        // The scroll area shows if either list has items. The no-item text shows only when both
        // are empty. Either way the progress bar is hidden.
        if ((listlater != null && listlater.size() != 0) || (listhistory != null && listhistory.size() != 0)) {
            layout_contain_list.setVisibility(View.VISIBLE);
            progressBarUser.setVisibility(View.GONE);
            tv_no_item.setVisibility(View.GONE);
        } else {
            layout_contain_list.setVisibility(View.GONE);
            progressBarUser.setVisibility(View.GONE);
            tv_no_item.setVisibility(View.VISIBLE);
        }
    }

    
	
	/**
	 * Unlike the other fragments, nothing here clears a widget's focus; it only moves menu focus
	 * to nav_user while the view exists.
	 */
	public void ClearFocusUserFragment()
	{   
	    if(getView() != null){
           ((MainActivity)getActivity()).menuFocus(R.id.nav_user);
	    }
	}
	
	
    /**
     * Each resume re-marks the nav_user entry in MainActivity's menu.
     */
    @Override
	public void onResume() {
		super.onResume();
		((MainActivity)getActivity()).menuSelector(R.id.nav_user);
	
	}

}
