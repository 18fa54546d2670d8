package com.vallerel.moviefinder.subtitle;

/**
 * Text fields default to empty strings. Times, region and style start null.
 */
public class Caption {
	/** The start of the caption. */
	public Time        start;
	/** The end of the caption. */
	public Time        end;
	/** The raw content - without any changes. */
	public String      rawContent = "";
	/** The content of the caption. */
	public String      content    = "";
	/** The region of the caption - null if not used. */
	public Region      region;
	/**The style of the caption - null if not used. */
	public Style       style;

	@Override
	public String toString() {
		// Prints only the style id, or null without a style. Times and region use their own
		// toString.
		return "Caption{" + start + ".." + end + ", " + (style!=null ? style.iD : null) + ", " + region + ": " + content + '}';
	}
}
