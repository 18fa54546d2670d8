package com.vallerel.moviefinder.model;

/**
 * One link on the subtitle site: the shown title and its href, a film page ("/film/3") or a
 * subtitle's download path ("/3/1").
 */
public class SubModel {

    private String title;
    private String href;

    public SubModel(String title, String href) {
        this.title = title;
        this.href = href;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
}
