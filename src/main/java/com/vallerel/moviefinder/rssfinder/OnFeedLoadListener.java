/*
 * Callback that receives either the jsoup Elements loaded from a feed or a failure message.
 */
package com.vallerel.moviefinder.rssfinder;

import org.jsoup.select.Elements;

public interface OnFeedLoadListener {
  void onSuccess(Elements elements);
  void onFailure(String message);
}
