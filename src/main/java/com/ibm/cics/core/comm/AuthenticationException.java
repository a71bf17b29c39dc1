package com.ibm.cics.core.comm;

/**
 * The system rejected the credentials the connection was made with.
 */
public class AuthenticationException extends ConnectionException {

	private static final long serialVersionUID = 1L;

	public AuthenticationException(String aMessage) {
		super(aMessage);
	}
}
