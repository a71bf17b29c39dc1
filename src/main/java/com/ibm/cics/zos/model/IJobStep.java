package com.ibm.cics.zos.model;

/**
 * One spool file of a job.
 */
public interface IJobStep {

	String getJobID();

	String getDsName();
}
