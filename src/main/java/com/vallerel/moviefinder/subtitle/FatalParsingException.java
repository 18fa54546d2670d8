/*
 * Checked exception for a parsing error; its localized message is the error text given to the
 * constructor.
 */
package com.vallerel.moviefinder.subtitle;

public class FatalParsingException extends Exception {
	private static final long serialVersionUID = 6798827566637277804L;
	private String            parsingErrror;
	
	public FatalParsingException(String parsingErrror) {
		super(parsingErrror);
		this.parsingErrror = parsingErrror;
	}
	
	@Override
	public String getLocalizedMessage() {
		return this.parsingErrror;
	}
}
