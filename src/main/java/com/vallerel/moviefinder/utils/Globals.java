package com.vallerel.moviefinder.utils;

import com.vallerel.moviefinder.rssfinder.RssItem;

import java.util.List;

/**
 * Addresses and shared state. Every address comes from the one server setting, which points at
 * this machine unless the moviefinder.server property says otherwise.
 */
public class Globals {
    public static final String SERVER = System.getProperty("moviefinder.server", "http://127.0.0.1:8089/");
    // Feed addresses: callers append an id or text and "&posts_per_page=N"
    public static final String LISTCAT = SERVER + "feed?cat=";
    public static final String LISTSEARCH = SERVER + "feed?s=";
    public static final String LISTID = SERVER + "feed?p=";
    // File host API, the Retrofit base url
    public static final String API = SERVER + "api/";
    // Subtitle site, no trailing slash
    public static final String SUBTITLE = SERVER + "sub";

    public static String APP_KEY = "YOUR_APP_KEY";
    /**
     * Session token from the last login, sent with folder and link requests.
     */
    public static String TOKEN;
    /**
     * The top-film feed the splash loaded.
     */
    public static List<RssItem> rssItem;
}
