package com.vallerel.moviefinder.subtitle;

/**
 * A caption style; Caption prints only its id.
 */
public class Style {
	public String iD;
}
