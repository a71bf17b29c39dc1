package com.ibm.cics.zos.model;

/**
 * A command run on z/OS failed.
 */
public class CommandFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandFailedException(Throwable anException) {
		super(anException);
	}
}
