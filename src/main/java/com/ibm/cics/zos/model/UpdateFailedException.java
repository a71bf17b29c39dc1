package com.ibm.cics.zos.model;

/**
 * A change to z/OS could not be made.
 */
public class UpdateFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public UpdateFailedException(String aMessage) {
		super(aMessage);
	}

	public UpdateFailedException(Throwable anException, String aMessage) {
		super(aMessage, anException);
	}
}
