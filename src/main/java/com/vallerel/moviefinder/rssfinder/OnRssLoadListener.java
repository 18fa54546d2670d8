package com.vallerel.moviefinder.rssfinder;

import java.util.List;

/**
 * The callback methods to notify the loading status.
 */

public interface OnRssLoadListener {

    /**
     * @param rssItems The RSS feeds.
     */
    void onSuccess(List<RssItem> rssItems);

    /**
     * @param message The failure message.
     */
    void onFailure(String message);
}
