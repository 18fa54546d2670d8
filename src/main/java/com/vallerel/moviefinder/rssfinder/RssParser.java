package com.vallerel.moviefinder.rssfinder;

import android.os.AsyncTask;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Loads one feed url off the main thread and reports its item elements, or a failure message, on
 * the main thread. The feed is parsed as XML, because an HTML parser empties link elements.
 */
public class RssParser extends AsyncTask<Void, Void, Elements> {

  private String mUrl;
  private OnFeedLoadListener mOnFeedLoadListener;
  private String mError;

  public RssParser(String url, OnFeedLoadListener onFeedLoadListener) {
    this.mUrl = url;
    this.mOnFeedLoadListener = onFeedLoadListener;
  }

  @Override
  protected Elements doInBackground(Void... params) {
    try {
      Connection.Response response = Jsoup.connect(mUrl)
          .parser(Parser.xmlParser())
          .ignoreContentType(true)
          .ignoreHttpErrors(true)
          .execute();
      // Any answer but 200 is a failure, e.g. a 404 or 500 page.
      if (response.statusCode() != 200) {
        mError = "HTTP " + response.statusCode() + " " + mUrl;
        return null;
      }
      return response.parse().select("item");
    } catch (Exception e) {
      mError = "" + e;
      return null;
    }
  }

  @Override
  protected void onPostExecute(Elements elements) {
    if (elements != null) {
      mOnFeedLoadListener.onSuccess(elements);
    } else {
      mOnFeedLoadListener.onFailure(mError);
    }
  }
}
