package com.vallerel.moviefinder.subtitle;

import java.util.Locale;

/**
 * A point in a subtitle, in milliseconds.
 */
public class Time {
	public int mseconds;

	@Override
	public String toString() {
		// hh:mm:ss,mmm as in SRT, e.g. 3723004 ms gives 01:02:03,004.
		int h = mseconds / 3600000;
		int m = (mseconds / 60000) % 60;
		int s = (mseconds / 1000) % 60;
		int ms = mseconds % 1000;
		return String.format(Locale.US, "%02d:%02d:%02d,%03d", h, m, s, ms);
	}
}
