package com.ibm.cics.core.comm;

/**
 * The configuration a connection is made from, known by its ID.
 */
public class ConnectionConfiguration {

	private final String id;

	public ConnectionConfiguration(String anID) {
		id = anID;
	}

	public String getID() {
		return id;
	}
}
