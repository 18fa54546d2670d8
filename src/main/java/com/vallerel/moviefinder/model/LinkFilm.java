/*
 * Holds a message and a location as public strings, with a getter for the location.
 */
package com.vallerel.moviefinder.model;

public class LinkFilm {

    public String msg;
    public String location;

    public String getLocation() {
        return location;
    }

}
