package com.vallerel.moviefinder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vallerel.moviefinder.model.SubModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Functions {

    /**
     * The one format used by getNow, converStringtoDate and the stored request date.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Focused views grow by this factor and shrink back when focus leaves.
     */
    private static final float SCALE_FOCUS = 1.1f;
    private static final int SCALE_DURATION = 150;

    public static boolean CheckInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void ShowMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void animateScaleUp(View view) {
        view.animate().scaleX(SCALE_FOCUS).scaleY(SCALE_FOCUS).setDuration(SCALE_DURATION).start();
    }

    public static void animateScaleDown(View view) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION).start();
    }

    /**
     * The current time as text, e.g. "2026-06-01 10:00:00".
     */
    public static String getNow() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Reads a date written by getNow. Text it cannot read (such as "" before any date was stored)
     * gives null.
     */
    public static Date converStringtoDate(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole hours from start to end, e.g. 170 for seven days and two hours. A missing date counts
     * as older than any limit, so the caller's cache is cleared and its date stored again.
     */
    public static int countHours(Date start, Date end) {
        if (start == null || end == null) {
            return Integer.MAX_VALUE;
        }
        return (int) ((end.getTime() - start.getTime()) / (60 * 60 * 1000L));
    }

    /**
     * Films on the subtitle site whose title contains the text. Spaces are sent as '+'. The list
     * is empty when nothing is found or the request fails.
     */
    public static ArrayList<SubModel> loadListFilmName(String text) {
        ArrayList<SubModel> list = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(Globals.SUBTITLE + "/search?q=" + text.replace(" ", "+")).get();
            for (Element link : doc.select("ul.films li a")) {
                list.add(new SubModel(link.text(), link.attr("href")));
            }
        } catch (Exception e) {
            Log.e("loadListFilmName", "" + e);
        }
        return list;
    }

    /**
     * The subtitles listed on a film's page; each href is the path after "/download". The list is
     * empty when nothing is found or the request fails.
     */
    public static ArrayList<SubModel> loadListFilmSub(String href) {
        ArrayList<SubModel> list = new ArrayList<>();
        try {
            Document doc = Jsoup.connect(Globals.SUBTITLE + href).get();
            for (Element link : doc.select("ul.subs li a")) {
                list.add(new SubModel(link.text(), link.attr("href")));
            }
        } catch (Exception e) {
            Log.e("loadListFilmSub", "" + e);
        }
        return list;
    }
}
