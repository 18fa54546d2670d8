/*
 * Shows a grid of items for one category id, loaded the first time the page becomes visible. If
 * the local category table already has rows for the id, those fill the grid. Otherwise an
 * AsyncTask fetches the feed for the id, shows it, and stores the first ten items' thumbnails for
 * later visits. That cache is emptied for all ids once the stored date is 168 or more hours old.
 */
package com.vallerel.moviefinder.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.vallerel.moviefinder.MainActivity;
import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.adapter.ThumpAdapter;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.rssfinder.RssReaderLs;
import com.vallerel.moviefinder.utils.Functions;
import com.vallerel.moviefinder.utils.Globals;

import java.util.List;

public class CategoryViewFragment extends Fragment {

    private static final String ARG_PARAM1 = "id";
    /**
     * Starts as "1" and is replaced from the arguments in both newInstance and onCreate; the
     * arguments copy is what a recreated fragment gets back.
     */
    private String id = "1";
    private GridView category_grid;
    private ProgressBar category_progress;
    private ThumpAdapter adapter;
    private List<RssItem> list;

    public static String FRAGMENT_TAG = CategoryViewFragment.class.getName();

    /**
     * Cache age limit in hours; 168 hours is seven days.
     */
    private int timeCheckLoadData = 168;

    public static CategoryViewFragment newInstance(String id) {
        CategoryViewFragment fragment = new CategoryViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, id);
        fragment.setArguments(args);
        fragment.id = id;
        return fragment;
    }

    public CategoryViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initial();
    }

    private void initial() {
        category_grid = getView().findViewById(R.id.category_grid);
        category_progress = getView().findViewById(R.id.category_progress);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Once an adapter is set, later visibility changes do nothing, so the grid is not reloaded
        // on each visit.
        if (isVisibleToUser && adapter == null) {
            // Clear the cached category thumbnails once they are older than timeCheckLoadData hours
            int hours = Functions.countHours(Functions.converStringtoDate(MainActivity.helper.getCurrentDate()), Functions.converStringtoDate(Functions.getNow()));
            // For example, a stored date 170 hours old gives 170 >= 168, so the cache for every
            // category is dropped and the stored date is reset to now.
            if (hours >= timeCheckLoadData) {
                MainActivity.databaseHandler.deleteDataTablePlaylistCat();
                MainActivity.helper.setCurrentDate(Functions.getNow());
            }
            // Cached items carry only image URLs, as stored by addFilmCat.
            if (MainActivity.databaseHandler.getCountFilmCat(id) > 0) {
                try {
                    // Posting defers the grid setup to a later main-thread turn, after the current
                    // call returns.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            category_progress.setVisibility(View.GONE);
                            adapter = new ThumpAdapter(getActivity(), MainActivity.databaseHandler.getLFilmListCat(id));
                            category_grid.setAdapter(adapter);
                        }
                    }, 0);
                } catch (Exception e) {
                    Log.e("tai", "errorrr");
                }
            } else {
                if (adapter == null) {
                    // The feed URL is Globals.LISTCAT followed by the category id.
                    new GetRssFeed().execute(Globals.LISTCAT + id);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private class GetRssFeed extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... arrayOfString) {
            try {
                RssReaderLs rssReader = new RssReaderLs(arrayOfString[0]);
                // Sets the shared list field on the background thread; onPostExecute reads it on
                // the main thread after this returns. An exception leaves list as it was.
                list = rssReader.getItems();
            } catch (Exception e) {
                Log.v("Error Parsing Data", e + "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fetch failed, list stays null: the failure is shown, and adapter stays null so
            // the page fetches again when it is next shown.
            if (list == null) {
                category_progress.setVisibility(View.GONE);
                Functions.ShowMessage(getActivity(), getString(R.string.server_fail));
                return;
            }
            try {
                adapter = new ThumpAdapter(getActivity(), list);
                category_grid.setAdapter(adapter);
                // Caches at most ten items: 25 fetched items store 10 rows, and 4 store 4.
                int number = list.size() > 10 ? 10 : list.size();
                for (int i = 0; i < number; i++) {
                    // Each call opens and closes the database, so this makes one round per cached
                    // item.
                    MainActivity.databaseHandler.addFilmCat(id, list.get(i));
                }
                category_progress.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }


}
