package com.vallerel.moviefinder.rssfinder;

import android.content.Context;

import com.vallerel.moviefinder.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 *  Class to read RSS feeds. <br>
 *
 *  Example usage:<br>
 *  new RssReader(MainActivity.this)
 *  .urls(RSS_URLS)
 *  .sources(SOURCES)
 *  .categories(CATEGORIES)
 *  .showDialog(true)
 *  .parse(new OnRssLoadListener() {
 *      @Override
 *      public void onSuccess(List<RssItem> rssItems) {
 *      }
 *
 *      @Override
 *      public void onFailure(String message) {
 *      }
 *  });
 */

public class RssReader implements OnFeedLoadListener {

  private Context mContext;
  private boolean mShowDialog = true;

  /**
   * When set, sources and categories are indexed by the same position as urls, so they must be at
   * least as long.
   */
  private String[] mUrlList, mSourceList, mCategories;
  private int[] mCategoryImgIds;

  private List<RssItem> mRssItems = new ArrayList<>();
  private OnRssLoadListener mOnRssLoadListener;
  /**
   * Index of the feed currently loading. It advances once per successful feed.
   */
  private int mPosition = 0;
  private RssParser mRssParser;

  // XML Node Tags
  private static String CATEGORY = "category";
  private static String PUB_DATE = "pubDate";
  private static String ID = "id";
  private static String TITLE = "title";
  private static String LINK = "link";
  private static String URL = "url";
  private static String DESCRIPTION = "description";
  private static String MEDIA_THUMBNAIL = "enclosure";
  private static String FSHARE ="fshare";

  public RssReader(Context context) {
    this.mContext = context;
  }

  /**
   * @param context The Context.
   * @param urlList The RSS url.
   * @param sourceList The source.
   * @param category The category.
   * @param onRssLoadListener The callback to notify the loading status.
   *
   * @deprecated Instantiate using the empty constructor and then chain.
   */
  @Deprecated
  public RssReader(Context context,
                   String[] urlList,
                   String[] sourceList,
                   String[] category,
                   int[] categoryImgIds,
                   OnRssLoadListener onRssLoadListener) {

    this.mContext = context;
    this.mUrlList = urlList;
    this.mSourceList = sourceList;
    this.mCategories = category;
    this.mCategoryImgIds = categoryImgIds;
    this.mOnRssLoadListener = onRssLoadListener;
  }

  /**
   * @param url RSS feed url.
   * @return RssReader.
   */
  public RssReader urls(String[] url) {
    this.mUrlList = url;
    return this;
  }

  /**
   *
   * @param source The source of the RSS feed.
   * @return RssReader.
   */
  public RssReader sources(String[] source) {
    this.mSourceList = source;
    return this;
  }

  /**
   *
   * @param category The category of the RSS feed.
   * @return RssReader.
   */
  public RssReader categories(String[] category) {
    this.mCategories = category;
    return this;
  }

  /**
   * @param ids The category image Ids.
   * @return RssReader.
   *
   * @deprecated
   */
  @Deprecated
  public RssReader categoryImgIds(int[] ids) {
    this.mCategoryImgIds = ids;
    return this;
  }

  /**
   * @param showDialog To indicate whether a progress dialog should be shown.
   * @return RssReader.
   */
  public RssReader showDialog(boolean showDialog) {
    this.mShowDialog = showDialog;
    return this;
  }

  /**
   * @deprecated
   */
  @Deprecated
  public void readRssFeeds() {
    initDialog();
    if (mRssItems != null) mRssItems.clear();
    mPosition = 0;
    parseRss(0);
  }

  /**
   * Parse the RSS feed.
   *
   * @param onRssLoadListener The callback to notify the loading status.
   */
  public void parse(OnRssLoadListener onRssLoadListener ) {
    this.mOnRssLoadListener = onRssLoadListener;
    if (mShowDialog) initDialog();
    // Clears results and the feed position from an earlier run so repeated parses start over.
    if (mRssItems != null)  mRssItems.clear();
    mPosition = 0;
    // Feeds load one after another. Each success starts the next url, and the last one reports
    // every item at once.
    if (mUrlList != null) {
      parseRss(0);
    } else {
      throw new NullPointerException("Url list cannot be empty");
    }
  }

  private void parseRss(int position) {
    // Reaching the url count means all feeds are done. An empty url array reports success at once
    // with no items.
    if (position != mUrlList.length) {
      // Passes this reader as the feed callback, so the result comes back through onSuccess or
      // onFailure.
      mRssParser = new RssParser(mUrlList[position], this);
      mRssParser.execute();
    } else {
      mOnRssLoadListener.onSuccess(mRssItems);
    }
  }

  private void initDialog() {

  }

  /**
   * @param urlString The RSS url.
   */
  private String getWebsiteName(String urlString) {
    URI uri;
    try {
      uri = new URI(urlString);
      return uri.getHost();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
    return urlString;
  }

  @Override
  public void onSuccess(Elements rssItems) {

    // Items are converted before mPosition advances, so getRssItem reads the source and category
    // of the current feed.
    for (Element element : rssItems) {
      mRssItems.add(getRssItem(element));
    }

    mPosition++;
    parseRss(mPosition);
  }

  @Override
  public void onFailure(String message) {
    // A failure ends the chain: later urls are not loaded and items collected so far are not
    // reported.
    mOnRssLoadListener.onFailure(message);
  }

  private RssItem getRssItem(Element element) {
    // A missing tag becomes an empty string, and only the first match is used.
    String id = !element.select(ID).isEmpty() ? element.select(ID).first().text() : "";
    String title = !element.select(TITLE).isEmpty() ? element.select(TITLE).first().text() : "";
    String description = !element.select(DESCRIPTION).isEmpty() ? element.select(DESCRIPTION).first().text() : "";
    String link = !element.select(LINK).isEmpty() ? element.select(LINK).first().text() : "";
    // The source and category arrays take priority over tag values and are read at the current
    // feed's position.
    String sourceName = mSourceList != null ? mSourceList[mPosition] : "";
    String sourceUrl = mUrlList[mPosition];
    String sourceUrlShort = getWebsiteName(mUrlList[mPosition]);
    // attr on the whole selection yields the url of the first enclosure that has one.
    String imageUrl = !element.select(MEDIA_THUMBNAIL).isEmpty() ? element.select(MEDIA_THUMBNAIL).attr(URL) : "";
    String category = mCategories != null ? mCategories[mPosition] : (!element.select(CATEGORY).isEmpty() ? element.select(CATEGORY).first().text() : "");
    String pubDate = !element.select(PUB_DATE).isEmpty() ? element.select(PUB_DATE).first().text() : "";


    // Stays null when the item has no fshare element. It is an empty list when every link is
    // filtered out.
    ArrayList<RssFshare> rssFshares = null;
    if (!element.select(FSHARE).isEmpty()) {
      rssFshares = new ArrayList<>();
      for(int i=0;i<element.select(FSHARE).select(LINK).size();i++){
        // A failing link is logged and skipped, so the remaining links are still read.
        try {

          RssFshare rssFshare = new RssFshare();
          // Skips links whose title equals the vietsub string resource, ignoring case.
          if (!mContext.getResources().getString(R.string.vietsub).equalsIgnoreCase(element.select(FSHARE).select(LINK).get(i).attr(TITLE))){
            rssFshare.setFtitle( element.select(FSHARE).select(LINK).get(i).attr(TITLE));
            rssFshare.setFurl(element.select(FSHARE).select(LINK).get(i).attr(URL));
            rssFshares.add(rssFshare);

          }

        }catch (Exception e){
          e.printStackTrace();
        }


      }
    }

    RssItem rssItem = new RssItem();
    rssItem.setId(id);
    rssItem.setTitle(title);
    rssItem.setDescription(description);
    rssItem.setLink(link);
    rssItem.setSourceName(sourceName);
    rssItem.setSourceUrl(sourceUrl);
    rssItem.setSourceUrlShort(sourceUrlShort);
    rssItem.setImageUrl(imageUrl);
    rssItem.setCategory(category);
    rssItem.setPubDate(pubDate);
    rssItem.setFshare(rssFshares);

    return rssItem;
  }
}
