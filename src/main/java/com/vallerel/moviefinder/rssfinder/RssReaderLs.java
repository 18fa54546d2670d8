package com.vallerel.moviefinder.rssfinder;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Parses a feed url synchronously with SAX through RssHandler. Network and parse errors propagate
 * from getItems.
 */
public class RssReaderLs {
	private String rssUrl;
	
	public RssReaderLs(String rssUrl) {
		this.rssUrl = rssUrl;
	}
	
	public List<RssItem> getItems() throws Exception {
		// Get SAX Parser Factory
		SAXParserFactory factory = SAXParserFactory.newInstance();
		
		// Do not resolve external entities from the remote feed
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXNotRecognizedException | SAXNotSupportedException e) {
			// the parser does not support these features
		}
		
		// Get new SAX Parser
		SAXParser parser = factory.newSAXParser();
		
		// Create RSS Handler
		RssHandler handler = new RssHandler();
		
		// Parse RSS
		parser.parse(rssUrl, handler);
		
		// Items come in document order. The list is empty when the feed has no item elements.
		return handler.getRssItemList();
	}
}
