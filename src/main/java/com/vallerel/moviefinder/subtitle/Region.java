package com.vallerel.moviefinder.subtitle;

/**
 * A named screen area a caption is placed in.
 */
public class Region {
	public String iD;

	@Override
	public String toString() {
		return iD;
	}
}
