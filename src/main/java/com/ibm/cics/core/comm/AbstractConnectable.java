package com.ibm.cics.core.comm;

/**
 * Holds the current connection of a connectable.
 */
public abstract class AbstractConnectable implements IConnectable {

	private IConnection connection;

	public void setConnection(IConnection aConnection) {
		connection = aConnection;
	}

	public IConnection getConnection() {
		return connection;
	}

	/**
	 * Disconnects the current connection, if any, and clears it.
	 */
	public void disconnect() throws ConnectionException {
		if (connection != null) {
			connection.disconnect();
			setConnection(null);
		}
	}
}
