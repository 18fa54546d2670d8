/*
 * Describes one link with a title and a URL. Each getter falls back when its field is unset: the
 * title falls back to the public name, and the URL to a link built from the code.
 */
package com.vallerel.moviefinder.rssfinder;

public class RssFshare {
    public String name;
    private String ftitle;
    private String furl;

    private String linkcode;

    public String getFtitle() {
        if (this.ftitle != null) {
            return this.ftitle;
        } else {
            return name;
        }
    }

    public void setFtitle(String ftitle) {
        this.ftitle = ftitle;
    }

    public String getFurl() {
        if (this.furl != null) {
            return this.furl;
        } else {
            // When no URL was set, the link is built by appending linkcode to the fixed file
            // address.
            return getLinkPlay();
        }
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getLinkPlay() {
        return "http://www.fshare.vn/file/" + linkcode;
    }
}
