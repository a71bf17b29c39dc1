package com.ibm.cics.zos.model;

/**
 * A batch job.
 */
public interface IJob {

	String getId();

	String getCompletionReason();
}
