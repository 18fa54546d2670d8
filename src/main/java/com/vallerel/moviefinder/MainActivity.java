/*
 * Hosts one content container that swaps among four screens, chosen by four navigation buttons
 * built for D-pad focus. A click goes through gotoView, which checks connectivity, swaps the
 * screen through goToFragment and then moves focus into the new screen with focusOntTopFragment.
 * The static fm, ft, helper and databaseHandler are shared state; the static navigation methods
 * depend on fm, which initFragment sets during onCreate. D-pad up and the back key move focus from
 * the content up to the matching button. A screen-off broadcast ends the whole task.
 */
package com.vallerel.moviefinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallerel.moviefinder.database.DatabaseHandler;
import com.vallerel.moviefinder.fragment.CategoryFragment;
import com.vallerel.moviefinder.fragment.SearchFragment;
import com.vallerel.moviefinder.fragment.TopFilmFragment;
import com.vallerel.moviefinder.fragment.UserFragment;
import com.vallerel.moviefinder.helper.PreferencesHelper;
import com.vallerel.moviefinder.utils.FontUtils;
import com.vallerel.moviefinder.utils.Functions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Assigned only in initFragment; the static goToFragment methods dereference it inside try
	 * blocks, so if they are called before onCreate they throw and then quietly do nothing.
	 */
	public static FragmentManager fm;
	public static FragmentTransaction ft;
	/**
	 * Public static so they can be reached without an activity reference; every onCreate replaces
	 * both with instances bound to the newest activity.
	 */
	public static PreferencesHelper helper;
	public static DatabaseHandler databaseHandler;
	private Button nav_topfilm, nav_category, nav_find, nav_user;

	private View currentView;
	/**
	 * A single listener is shared by all four navigation buttons, so each one animates up when it
	 * gains focus and back down when it loses it.
	 */
	private View.OnFocusChangeListener mItemFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				Functions.animateScaleUp(v);
			} else {
				Functions.animateScaleDown(v);
			}
		}
	};
	private Tracker mTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Obtain the shared Tracker instance.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		helper = new PreferencesHelper(this);
		databaseHandler = new DatabaseHandler(this);

		// Date to save date log request
		if (helper.getCurrentDate() != null && helper.getCurrentDate().length() == 0) {
			helper.setCurrentDate(Functions.getNow());
		}

		nav_topfilm = findViewById(R.id.nav_topfilm);
		nav_category = findViewById(R.id.nav_category);
		nav_find = findViewById(R.id.nav_find);
		nav_user = findViewById(R.id.nav_user);

		nav_topfilm.setTypeface(FontUtils.getFontRobotoLight(getAssets()));
		nav_category.setTypeface(FontUtils.getFontRobotoLight(getAssets()));
		nav_find.setTypeface(FontUtils.getFontRobotoLight(getAssets()));
		nav_user.setTypeface(FontUtils.getFontRobotoLight(getAssets()));

		nav_topfilm.setOnFocusChangeListener(mItemFocusChangeListener);
		nav_category.setOnFocusChangeListener(mItemFocusChangeListener);
		nav_find.setOnFocusChangeListener(mItemFocusChangeListener);
		nav_user.setOnFocusChangeListener(mItemFocusChangeListener);

		nav_topfilm.setOnClickListener(this);
		nav_category.setOnClickListener(this);
		nav_find.setOnClickListener(this);
		nav_user.setOnClickListener(this);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenStateReceiver, filter);

		this.initFragment();
	}

	private void initFragment() {
		try {
			fm = getSupportFragmentManager();
			ft = fm.beginTransaction();
			// Uses add because the container is still empty at this point. goToFragment looks
			// screens up by class name, so it matches this first instance only if FRAGMENT_TAG
			// holds that same string.
			ft.add(R.id.container_body, TopFilmFragment.newInstance(), TopFilmFragment.FRAGMENT_TAG).commit();
		} catch (Exception ex) {
		}
	}

	@Override
	public void onClick(View v) {
		this.gotoView(v.getId(), true);
	}

	public static void goToFragment(Fragment fragment) {
		try {
			// Tags are full class names, so at most one tag per screen type. If the requested type
			// is already visible, nothing is committed; for example, clicking the category button
			// while categories show keeps the current instance and its state.
			Fragment flag = fm.findFragmentByTag(fragment.getClass().getName());
			if (flag != null && flag.isVisible()) {
				return;
			} else {
				ft = fm.beginTransaction();
				ft.replace(R.id.container_body, fragment, fragment.getClass().getName());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.commit();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Same lookup and replace as goToFragment, but the transaction is also recorded on the back
	 * stack.
	 */
	public static void goToFragmentWithBackStack(Fragment fragment) {
		try {
			Fragment flag = fm.findFragmentByTag(fragment.getClass().getName());
			if (flag != null && flag.isVisible()) {
				return;
			} else {
				ft = fm.beginTransaction();
				ft.replace(R.id.container_body, fragment, fragment.getClass().getName());
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack(null);
				ft.commit();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reads whichever screen currently fills the container; only D-pad up is acted on.
		Fragment currentF = fm.findFragmentById(R.id.container_body);
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// Clears focus inside the current screen and marks its button selected, so the bar
				// shows which screen is active while focus moves up.
				if (currentF instanceof TopFilmFragment) {
					((TopFilmFragment) currentF).ClearFocusTopFilmFragment();
					nav_topfilm.setSelected(true);
				} else if (currentF instanceof CategoryFragment) {
					((CategoryFragment) currentF).ClearFocusCategoryFragment();
					nav_category.setSelected(true);
				} else if (currentF instanceof SearchFragment) {
					((SearchFragment) currentF).ClearFocusSearchFragment();
					nav_find.setSelected(true);
				} else if (currentF instanceof UserFragment) {
					((UserFragment) currentF).ClearFocusUserFragment();
					nav_user.setSelected(true);
				}
				break;
			default:
				break;
		}
		// Always defers to the default handling, so the normal focus search still runs after the
		// custom step.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Leaves exactly one button selected for a known id; an unknown id changes nothing.
	 */
	public void menuSelector(int index) {
		try {
			switch (index) {
				case R.id.nav_topfilm:
					nav_topfilm.setSelected(true);
					nav_category.setSelected(false);
					nav_find.setSelected(false);
					nav_user.setSelected(false);
					break;

				case R.id.nav_category:
					nav_topfilm.setSelected(false);
					nav_category.setSelected(true);
					nav_find.setSelected(false);
					nav_user.setSelected(false);
					break;

				case R.id.nav_find:
					nav_topfilm.setSelected(false);
					nav_category.setSelected(false);
					nav_find.setSelected(true);
					nav_user.setSelected(false);
					break;

				case R.id.nav_user:
					nav_topfilm.setSelected(false);
					nav_category.setSelected(false);
					nav_find.setSelected(false);
					nav_user.setSelected(true);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void menuFocus(int index) {
		try {
			switch (index) {
				case R.id.nav_topfilm:
					nav_topfilm.requestFocus();
					break;

				case R.id.nav_category:
					nav_category.requestFocus();
					break;

				case R.id.nav_find:
					nav_find.requestFocus();
					break;

				case R.id.nav_user:
					nav_user.requestFocus();
					break;
				default:
					break;
			}
			// Selection is cleared after focus is requested, so a focused button never also shows
			// as selected.
			nav_topfilm.setSelected(false);
			nav_category.setSelected(false);
			nav_find.setSelected(false);
			nav_user.setSelected(false);
		} catch (Exception ex) {
		}
	}

	private void gotoView(int rid, boolean isfocus) {
		// When offline no screen is swapped; only a message is shown, and the current screen and
		// focus stay as they are.
		if (Functions.CheckInternet(this)) {
			switch (rid) {
				case R.id.nav_topfilm:
					goToFragment(TopFilmFragment.newInstance());
					focusOntTopFragment(R.id.nav_topfilm, isfocus);
					break;

				case R.id.nav_category:
					goToFragment(CategoryFragment.newInstance());
					focusOntTopFragment(R.id.nav_category, isfocus);
					break;

				case R.id.nav_find:
					goToFragment(SearchFragment.newInstance());
					focusOntTopFragment(R.id.nav_find, isfocus);
					break;

				case R.id.nav_user:
					goToFragment(UserFragment.newInstance());
					focusOntTopFragment(R.id.nav_user, isfocus);
					break;
				default:
					break;
			}
		} else {
			Functions.ShowMessage(this, getString(R.string.please_connect_internet));
		}
	}

	private void focusOntTopFragment(int id, boolean isfocus) {
		// Each case acts only when the container holds the matching type; when isfocus is false,
		// focus is cleared instead of being moved in.
		Fragment fragment = fm.findFragmentById(R.id.container_body);
		switch (id) {
			case R.id.nav_topfilm:
				if (fragment instanceof TopFilmFragment) {
					if (!isfocus) {
						((TopFilmFragment) fragment).topfilm_grid.clearFocus();
					} else {
						((TopFilmFragment) fragment).topfilm_grid.requestFocus();
						((TopFilmFragment) fragment).FocusOnStart();
					}
				}
				break;

			case R.id.nav_category:
				if (fragment instanceof CategoryFragment) {
					if (!isfocus) {
						((CategoryFragment) fragment).list_cat.clearFocus();
					} else {
						((CategoryFragment) fragment).FocusOnStart();
					}
				}
				break;

			case R.id.nav_find:
				if (fragment instanceof SearchFragment) {
					if (!isfocus) {
						((SearchFragment) fragment).edt_search.clearFocus();
					} else {
						((SearchFragment) fragment).edt_search.requestFocus();
					}
				}
				break;

			case R.id.nav_user:
				// The user screen has no focus handling, so this case does nothing.
				if (fragment instanceof UserFragment) {
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// A back press from a focused nav button, or any back press while offline, closes the
		// activity. Otherwise it moves focus up to the current screen's button, so from content it
		// takes two presses to exit.
		if (nav_find.hasFocus() || nav_category.hasFocus() || nav_user.hasFocus() || nav_topfilm.hasFocus() || !Functions.CheckInternet(this)) {
			finish();
		} else {
			Fragment fragment = fm.findFragmentById(R.id.container_body);
			if (fragment instanceof CategoryFragment) {
				// Focus is cleared first so the later requestFocus moves it out of the content and
				// onto the button.
				if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
				nav_category.requestFocus();
			} else if (fragment instanceof SearchFragment) {
				if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
				nav_find.requestFocus();
			} else if (fragment instanceof UserFragment) {
				if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
				nav_user.requestFocus();
			} else if (fragment instanceof TopFilmFragment) {
				if (getCurrentFocus() != null) getCurrentFocus().clearFocus();
				nav_topfilm.requestFocus();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a screen view is sent each time the activity returns to the
		// front.
		mTracker.setScreenName("Activity - " + this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the try lets onDestroy
		// still reach super.
		try {
			unregisterReceiver(mScreenStateReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// finishAffinity closes this activity and those below it in the task, so turning the
			// screen off exits the app; screen-on needs no action.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				finishAffinity();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			}
		}
	};

}
