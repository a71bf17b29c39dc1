package com.ibm.cics.core.comm;

/**
 * A connection to a system.
 */
public interface IConnection {

	ConnectionConfiguration getConfiguration();

	boolean isConnected();

	void disconnect() throws ConnectionException;

	/**
	 * Whether model objects may fetch their missing attributes through this connection.
	 */
	boolean supportsModelUpdates();
}
