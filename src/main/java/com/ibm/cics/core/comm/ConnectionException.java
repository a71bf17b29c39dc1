package com.ibm.cics.core.comm;

/**
 * A failure talking to a system through a connection.
 */
public class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectionException(String aMessage) {
		super(aMessage);
	}

	public ConnectionException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
