/*
 * Plain holder for one feed entry: setters fill it while a feed item is read, and lists and
 * screens read it back through getters. Only id, title, description, link, image url and fshare
 * have getters; the source, category and publish date fields can be set but not read here.
 */
package com.vallerel.moviefinder.rssfinder;

import java.util.ArrayList;

/**
 * One film of a feed. Items read back from the category table carry only the image url.
 */
public class RssItem {
    /**
     * Each field stays null until its setter runs.
     */
    private String id;
    private String title;
    private String description;
    private String link;
    private String sourceName;
    private String sourceUrl;
    private String sourceUrlShort;
    private String imageUrl;
    private String category;
    private String pubDate;
    /**
     * The film's file and folder links; null when the feed item had no fshare element.
     */
    private ArrayList<RssFshare> fshare;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setSourceUrlShort(String sourceUrlShort) {
        this.sourceUrlShort = sourceUrlShort;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show in the item.
     */
    public ArrayList<RssFshare> getFshare() {
        return fshare;
    }

    /**
     * Keeps the caller's list without copying it.
     */
    public void setFshare(ArrayList<RssFshare> fshare) {
        this.fshare = fshare;
    }
}
