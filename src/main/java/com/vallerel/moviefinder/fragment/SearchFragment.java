/*
 * Runs a film search screen. Pressing the keyboard's search or previous action checks the
 * connection, builds a feed URL from the typed text and hands it to RssReader, with this fragment
 * as the listener. When the feed arrives, onSuccess fills the grid and sets item clicks. A click
 * sets the tapped item and the whole result list on VideoDetailActivity's static fields, then
 * starts that activity. onFailure only hides the progress bar and shows a message. The adapter
 * field stays null until a result loads, and while it is null, regaining focus reopens the
 * keyboard.
 */
package com.vallerel.moviefinder.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallerel.moviefinder.MainActivity;
import com.vallerel.moviefinder.R;
import com.vallerel.moviefinder.VideoDetailActivity;
import com.vallerel.moviefinder.adapter.ListFilmAdapter;
import com.vallerel.moviefinder.rssfinder.OnRssLoadListener;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.rssfinder.RssReader;
import com.vallerel.moviefinder.utils.Functions;
import com.vallerel.moviefinder.utils.Globals;

import java.util.List;
import java.util.regex.Pattern;

public class SearchFragment extends Fragment implements OnRssLoadListener {
    public static String FRAGMENT_TAG = SearchFragment.class.getName();
    /**
     * Null until the first onSuccess; the focus listener in initial treats null as "no results
     * shown yet".
     */
    private ListFilmAdapter adapter;
    private String PATTERN = "[a-zA-Z0-9]";
    private GridView category_grid;
    public EditText edt_search;
    private ProgressBar search_progress;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_search, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).menuFocus(R.id.nav_find);
        // Runs here because initial looks up widgets through getView(), which only returns the
        // inflated layout once onCreateView has returned.
        initial();
    }

    /**
     * The function for initialize view and variables
     */
    private void initial() {
        category_grid = getView().findViewById(R.id.search_grid);
        search_progress = getView().findViewById(R.id.search_progress);
        edt_search = getView().findViewById(R.id.edt_search);
        // Focusing the field and asking for the keyboard at once lets the user start typing as
        // soon as the screen opens.
        edt_search.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE)).showSoftInput(edt_search, InputMethodManager.SHOW_IMPLICIT);
        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            	 // Only these two actions start a search and are consumed by returning true; any
            	 // other action returns false and keeps its default handling.
            	 if (actionId ==   EditorInfo.IME_ACTION_SEARCH
   				 || actionId == EditorInfo.IME_ACTION_PREVIOUS)
               {
            		// Offline, the press is still consumed but only a message appears and nothing
            		// loads.
            		if (Functions.CheckInternet(getActivity())) {
    					try {
    						// Any exception from getting or hiding the keyboard is caught here, so
    						// the search below still runs.
    						InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
    								Context.INPUT_METHOD_SERVICE);
    						inputManager.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
    					} catch (Exception e) {
    					}
    					// An empty field shows a message and starts no load.
    					if (edt_search.getText().toString().length() > 0) {
    						// The text "p18", in any case, loads a fixed category listing with 200
    						// posts instead. Any other text is trimmed, percent-encoded by
    						// Uri.encode and appended to LISTSEARCH with 100 posts, so "star wars"
    						// is sent as "star%20wars".
    						if(edt_search.getText().toString().equalsIgnoreCase("p18"))
    						{
    							loadFeeds(Globals.LISTCAT	+ "87&posts_per_page=200");
    						}
    						else
    						loadFeeds(Globals.LISTSEARCH	+ Uri.encode(edt_search.getText().toString().trim()) + "&posts_per_page=100");
    					} else {
    						Functions.ShowMessage(getActivity(), getString(R.string.no_charactor));
    					}

    				} else {
    					Functions.ShowMessage(getActivity(), getString(R.string.please_connect_internet));
    				}
            		 return true;
               }
                return false;
            }
        });
        // Regaining focus reopens the keyboard only while no results have loaded, so a filled grid
        // is not covered by it.
        edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v,final boolean hasFocus) {
				// Skips the work once the fragment's view is gone, here and 200 ms later.
				if (hasFocus && getView() != null) {
					if (adapter == null){
						// The Handler uses the calling thread's looper, so the keyboard request
						// runs on the UI thread 200 ms after focus arrives.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							 public void run() {
								 if (getView() == null) return;
								 InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									inputManager.showSoftInput(v,
											InputMethodManager.SHOW_IMPLICIT);
							 }
						}, 200);
					}
				
				}
				
			}
		});
    }

    /**
     * Does nothing once the view is gone, and then edt_search is never touched. Focus passes to
     * the nav_find menu entry only if the field actually held it.
     */
    public void ClearFocusSearchFragment()
	{   
	    if(getView() != null){
	    	if(edt_search.hasFocus()){
	    	edt_search.clearFocus();	
	    	   ((MainActivity)getActivity()).menuFocus(R.id.nav_find);
	    	}
	    }
	}
    /**
	 * The function get data from rss
	 * 
	 * @param string_url
	 *            is url to load data
	 */
	private void loadFeeds(String string_url) 
	{ 
		
		// RssReader takes an array of URLs; this screen always passes exactly one.
		String[] urls = {string_url};

	
		// Shown before the load starts and hidden again in onSuccess or onFailure.
		search_progress.setVisibility(View.VISIBLE);
			// Results come back through this fragment's OnRssLoadListener methods.
			new  RssReader(getActivity())
	        .showDialog(false)
	        .urls(urls)
	        .parse(this);
	}
	
    /**
     * This method is to validate the input text
     */
    public static boolean isValid(String name) {
        // The first character must be a lowercase ASCII letter, followed by letters, digits,
        // underscores or spaces. For example, "abc 1" matches, while "Abc" and "" do not. The
        // pattern is compiled again on every call.
        return Pattern.compile("^[a-z][a-zA-Z0-9_ ]*$")
                .matcher(name)
                .matches();
    }

    @Override
    public void onSuccess(final List<RssItem> rssItems) {
        search_progress.setVisibility(View.GONE);
        try {
            adapter = new ListFilmAdapter(getActivity(), rssItems);
            category_grid.setAdapter(adapter);
            // An empty result still attaches an empty adapter, which clears the previous results
            // from the grid before the message shows.
            if(rssItems.size() == 0){
                Functions.ShowMessage(getActivity(), getString(R.string.no_item));
            }
        }catch (Exception e){
            Functions.ShowMessage(getActivity(), getString(R.string.no_item));
        }

        // Set again on every success, replacing the old listener, so positions always index the
        // list behind the current adapter.
        category_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (Functions.CheckInternet(getActivity())) {
                    // The tapped item and the full list travel to the detail screen through static
                    // fields that are set before it starts.
                    VideoDetailActivity.item = rssItems.get(position);
                    VideoDetailActivity.lsItem = rssItems;
                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                    startActivity(intent);

                } else {
                    Functions.ShowMessage(getActivity(), getString(R.string.please_connect_internet));
                }

            }
        });
    }

    @Override
    public void onFailure(String message) {
        // The failure message text is ignored; the user always sees the generic no-item string.
        search_progress.setVisibility(View.GONE);
        Functions.ShowMessage(getActivity(), getString(R.string.no_item));
    }

    /**
     * On resume the entry is marked through menuSelector, whereas view creation uses menuFocus.
     */
    @Override
	public void onResume() {
		super.onResume();
		((MainActivity)getActivity()).menuSelector(R.id.nav_find);
	}

}
