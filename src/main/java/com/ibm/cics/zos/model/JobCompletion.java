package com.ibm.cics.zos.model;

/**
 * How a job ended; ACTIVE and INPUT are jobs that have not ended, NA one that never ran.
 */
public enum JobCompletion {
	ACTIVE, INPUT, NA, NORMAL, ABEND, BADRETURNCODE, JCLERROR
}
