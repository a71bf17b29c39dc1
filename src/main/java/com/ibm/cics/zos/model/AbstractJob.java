/*
 * Builds a fixed description of a job from the attributes of a connection response. Every field is
 * read once in the constructor and is only returned afterwards. Two values are normalised as they
 * are read: a numeric zero completion code is blanked, and the completion state comes from the job
 * status for ACTIVE or INPUT jobs but from a separate completion attribute otherwise.
 * getCompletionReason then combines the completion state and the completion code into a short
 * display text.
 */
package com.ibm.cics.zos.model;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;

public abstract class AbstractJob implements IJob {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655EX1 (c) Copyright Example Corp. 2011, 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private String name;
	private String id;
	private String user;
	private String jobStatus;
	private String jobClass;
	private String completionCode;
	private boolean hasSpoolFiles;
	private JobCompletion completion;
	private boolean spoolFilesAvailable = true;

	
	private static final Debug DEBUG = new Debug(AbstractJob.class);

	protected AbstractJob(ZOSConnectionResponse jobDetails) {
		DEBUG.enter("AbstractJob", jobDetails);
		name = jobDetails.getAttribute("NAME");
		id = jobDetails.getAttribute("JOB_ID");
		user = jobDetails.getAttribute("JOB_USER");
		jobStatus = jobDetails.getAttribute("JOB_STATUS");
		jobClass = jobDetails.getAttribute("JOB_CLASS");
		completionCode = jobDetails.getAttribute("JOB_ERROR_CODE"); 

		// Set completion code to blank if numeric and zero
		try {
		  // Integer.valueOf throws NumberFormatException for a null or non-numeric code, and the
		  // empty catch keeps the text unchanged. So "0000" becomes "" while "8" or "S0C4" stay as
		  // they are.
		  int completionIntValue = Integer.valueOf(completionCode);
		  if (completionIntValue==0) completionCode = "";		  
		} catch (NumberFormatException e) {};
		
		hasSpoolFiles = jobDetails.getBooleanValue("JOB_HAS_SPOOL_FILES");
		// ACTIVE and INPUT map to JobCompletion constants of the same name. Otherwise
		// JOB_COMPLETION must match a constant name exactly, and "N/A" maps to NA because it is
		// not a valid identifier.
		if (jobStatus.equals("ACTIVE") || jobStatus.equals("INPUT"))
		{
			completion = JobCompletion.valueOf(jobStatus);
		}
		else
		{
			String jobCompletionRaw = jobDetails.getAttribute("JOB_COMPLETION");
			if (jobCompletionRaw.equals("N/A")) {
				completion = JobCompletion.NA;				
			} else {
				completion = JobCompletion.valueOf(jobCompletionRaw);				
			}
		}
		
		setSpoolFilesAvailable(jobDetails.getBooleanValue("JOB_SPOOL_FILES_AVAILABLE"));


		
		
		DEBUG.exit("AbstractJob");
	}

	private void setSpoolFilesAvailable(boolean aBool) {
		this.spoolFilesAvailable = aBool;
	}
	
	public boolean getSpoolFilesAvailable() {
		return spoolFilesAvailable;
	}
	
	@Override
	public String getCompletionReason() {
		StringBuffer buffer = new StringBuffer();
		// Only ABEND and BADRETURNCODE append the completion code, so BADRETURNCODE with code "8"
		// gives "RC=8". Any other state yields its enum name.
		switch (getCompletion()) {
		case ABEND:
			buffer.append("ABEND=");
			buffer.append(getCompletionCode());
			break;
		case BADRETURNCODE:
			buffer.append("RC=");
			buffer.append(getCompletionCode());
			break;

		case JCLERROR:
			buffer.append("JCL Error");
			break;
		default:
			buffer.append(getCompletion());
		}
		DEBUG.event("getCompletionCode", buffer, buffer.toString());
		return buffer.toString();
		
	}
	
	
	
	
	public String getCompletionCode() {		
		return this.completionCode;		
	}
	
	public JobCompletion getCompletion() {		
		return completion;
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

	public String getStatus() {
		return jobStatus;
	}

	public String getJobClass() {
		return jobClass;
	}

	public boolean hasSpoolFiles() {
		return hasSpoolFiles;
	}

	public String toString() {
		return getClass().getName() + "@" + Integer.toHexString(hashCode()) + "[" + getId() + "]";
	}

}
