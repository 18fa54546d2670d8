/*
 * SAX handler that builds a list of RSS items while a feed is parsed. startElement raises a flag
 * for the title, id, link or description tag being read, and creates a fresh item at each item
 * tag. characters appends text to the field of the current item that matches the raised flag.
 * endElement clears that flag, or at an item close adds the item to the list. The flags and the
 * current item are state shared across these callbacks, so text outside any item is ignored.
 * Callers read the result through getRssItemList once parsing ends.
 */
package com.vallerel.moviefinder.rssfinder;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssHandler extends DefaultHandler {
	
	// RSS XML Tag	
	private static final String TITLE = "title";
	private static final String LINK = "link";
	private static final String DESCRIPTION = "description";
	
	private boolean parsingTitle;
	private boolean parsingLink;
	private boolean parsingDescription;
	private boolean parsingid;
	
	private RssItem currentItem;
	private List<RssItem> rssItemList;
	
	public RssHandler() {
		rssItemList = new ArrayList<RssItem>();
	}
	
	public List<RssItem> getRssItemList() {
		return rssItemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals(TITLE)) {
			parsingTitle = true;
		}
		else if (qName.equals("id")) {
			parsingid = true;
		}
		else if (qName.equals(LINK)) {
			parsingLink = true;
		} else if (qName.equals(DESCRIPTION)) {
			parsingDescription = true;
		} else if (qName.equals("item")) {
			currentItem = new RssItem();
		}
		else if (qName.equals("media:thumbnail") || qName.equals("media:content") || qName.equals("image") || qName.equals("enclosure")) {
			// When several of these media tags carry a url, the last one read sets the item's
			// image.
			String url = attributes.getValue("url");		
			if (url!=null) {
				currentItem.setImageUrl(url);	
			}

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("item")) {
			rssItemList.add(currentItem);
			// Cleared so that characters ignores any text between one item's close and the next
			// item's start.
			currentItem = null;
		} else if (qName.equals("id")) {
			parsingid = false;
		} else if (qName.equals(TITLE)) {
			parsingTitle = false;
		} else if (qName.equals(LINK)) {
			parsingLink = false;
		} else if (qName.equals(DESCRIPTION)) {
			parsingDescription = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentItem != null) {
			// SAX may deliver one element's text in several chunks: each is appended to the value.
			String text = new String(ch, start, length);
			// The id flag is tested first, so text read while both the id and title flags are
			// raised goes to the id.
			if (parsingid) {
				currentItem.setId(currentItem.getId() == null ? text : currentItem.getId() + text);
			} else if (parsingTitle) {
				currentItem.setTitle(currentItem.getTitle() == null ? text : currentItem.getTitle() + text);
			} else if (parsingLink) {
				currentItem.setLink(currentItem.getLink() == null ? text : currentItem.getLink() + text);
			} else if (parsingDescription) {
				currentItem.setDescription(currentItem.getDescription() == null ? text : currentItem.getDescription() + text);
			}
		}
	}
}
