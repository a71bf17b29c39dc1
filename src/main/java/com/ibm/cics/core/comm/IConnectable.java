package com.ibm.cics.core.comm;

/**
 * Something that works through a connection.
 */
public interface IConnectable {

	IConnection getConnection();
}
