package com.ibm.cics.zos.model;

/**
 * z/OS refused the user access.
 */
public class PermissionDeniedException extends Exception {

	private static final long serialVersionUID = 1L;

	public PermissionDeniedException(Throwable anException) {
		super(anException);
	}
}
