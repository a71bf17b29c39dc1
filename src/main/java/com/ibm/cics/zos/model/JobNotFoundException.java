package com.ibm.cics.zos.model;

/**
 * There is no job with the given ID.
 */
public class JobNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public JobNotFoundException(String aJobID) {
		super(aJobID);
	}

	public JobNotFoundException(String aJobID, Throwable anException) {
		super(aJobID, anException);
	}
}
