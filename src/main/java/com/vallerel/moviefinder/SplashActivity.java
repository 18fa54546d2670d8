/*
 * Shows a version label, then, if online, fetches one feed URL through RssReader with this
 * activity as load listener. A successful parse stores the items in Globals.rssItem, opens
 * MainActivity and closes the splash. Failures retry with smaller page sizes until a limit; after
 * that, or when offline, a message is shown and the splash stays open.
 */
package com.vallerel.moviefinder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.vallerel.moviefinder.rssfinder.OnRssLoadListener;
import com.vallerel.moviefinder.rssfinder.RssItem;
import com.vallerel.moviefinder.rssfinder.RssReader;
import com.vallerel.moviefinder.utils.Functions;
import com.vallerel.moviefinder.utils.Globals;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Random;

public class SplashActivity extends Activity implements OnRssLoadListener {
	private TextView tv_version;
	private Tracker mTracker;
	private int loadcount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		tv_version = findViewById(R.id.splash_version);

		try {
			tv_version.setText("Version: " + "1.3.1");
		} catch (Exception e) {
			tv_version.setText("");
		}

		if (Functions.CheckInternet(this)) {
			int max = 100;
			int min = 50;
			Random r = new Random();
			// nextInt(50) yields 0 to 49 because the bound is exclusive, so postsPerPage is 50 to
			// 99.
			int postsPerPage = r.nextInt(max - min) + min;
			loadFeeds(Globals.LISTCAT + "-1&posts_per_page=" + postsPerPage);
		} else {
			Functions.ShowMessage(this, getString(R.string.please_connect_internet));
		}
	}

	private void loadFeeds(String rssUrlList) {
		String[] urls = new String[]{rssUrlList};
		RssReader rssReader = new RssReader(this).showDialog(false).urls(urls);
		rssReader.parse(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTracker.setScreenName("Activity  - " + this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onSuccess(List<RssItem> rssItems) {
		Globals.rssItem = rssItems;
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onFailure(String message) {
		// loadcount starts at 0, so three retries are made: failures one to three raise it to 1,
		// 2, 3, and the fourth failure shows the error. Retries ask for 10 to 19 posts.
		if (loadcount > 2) {
			Functions.ShowMessage(SplashActivity.this, SplashActivity.this.getString(R.string.server_fail));
		} else {
			loadcount++;
			int max = 20;
			int min = 10;
			Random r = new Random();
			int postsPerPage = r.nextInt(max - min) + min;
			loadFeeds(Globals.LISTCAT + "-1&posts_per_page=" + postsPerPage);
		}
	}
}
