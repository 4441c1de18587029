/*
 * Checked exception carrying the IabResult of a failed billing step. Every constructor funnels
 * into the IabResult-plus-cause one, which takes the exception message from the result, so
 * getResult always returns the result the exception was built with.
 */
package com.mimetra.iap.gp;

/**
 * Exception thrown when something went wrong with in-app purchasing
 */
public class GpIapException extends Exception {
	IabResult response;

	public GpIapException(IabResult r) {
		this(r, null);
	}

	public GpIapException(int response, String message) {
		this(new IabResult(response, message));
	}

	public GpIapException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		response = r;
	}

	public GpIapException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

    /** Returns the IabResult. */
	public IabResult getResult() {
		return response;
	}
}
