package com.ibm.cics.zos.model;

/**
 * What is known of a job when it has been submitted.
 */
public interface IJobDetails {

	String getName();

	String getId();

	String getUser();
}
