package com.vallerel.moviefinder;

import android.app.Application;

import com.vallerel.moviefinder.apis.HdOnlineAPI;
import com.vallerel.moviefinder.utils.Globals;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's Application: holds the shared analytics Tracker and the file host API.
 */
public class AnalyticsApplication extends Application {

    private static AnalyticsApplication mInstance;
    private Tracker mTracker;
    public HdOnlineAPI hdOnlineAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Scalars comes first so the String bodies go out as the JSON text the callers built;
        // replies are read with Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Globals.API)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        hdOnlineAPI = retrofit.create(HdOnlineAPI.class);
    }

    public static AnalyticsApplication getInstance() {
        return mInstance;
    }

    /**
     * The one Tracker, made on first use. Dry run: hits are built but never sent.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setDryRun(true);
            // Placeholder tracking id
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }
}
