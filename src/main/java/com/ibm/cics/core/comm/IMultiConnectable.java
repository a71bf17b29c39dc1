package com.ibm.cics.core.comm;

/**
 * A connectable that remembers the connections it has been given, one per configuration ID.
 */
public interface IMultiConnectable extends IConnectable {

	void disconnect(String connectionID) throws ConnectionException;

	IConnection getPreviousConnection();
}
