/*
 * Holds the name, ID and user of a submitted job, set once in the constructor and answered
 * unchanged.
 */
package com.ibm.cics.zos.model;

public class JobDetails implements IJobDetails {

	private String name;
	private String id;
	private String user;

	public JobDetails(String aName, String anID, String aUser) {
		name = aName;
		id = anID;
		user = aUser;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getUser() {
		return user;
	}
}
