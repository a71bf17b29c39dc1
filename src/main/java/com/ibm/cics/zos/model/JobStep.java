/*
 * Holds one job step's step name, DD name, data set name and job id, each read once from a
 * connection response in the constructor, together with the connectable it came from. The getters
 * only return those stored values, and no setters change them later.
 */
package com.ibm.cics.zos.model;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.IConnectable;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/** 
 * Job steps for z/OS.
 * 
 */
public class JobStep implements IJobStep, IZOSObject{
	
	private final static Debug DEBUG = new Debug(JobStep.class);
	private IZOSConnectable zOSConnectable;
	private String stepName;
	private String ddName;
	private String dsName;
	private String jobID;
	
	public JobStep(ZOSConnectionResponse aConnectionResponse, IZOSConnectable aConnectable) {
		DEBUG.enter("JobStep", aConnectionResponse, aConnectable);
		stepName = aConnectionResponse.getAttribute("JOB_STEPNAME"); //$NON-NLS-1$
		ddName = aConnectionResponse.getAttribute("JOB_DDNAME"); //$NON-NLS-1$
		dsName = aConnectionResponse.getAttribute("JOB_DSNAME"); //$NON-NLS-1$
		jobID = aConnectionResponse.getAttribute("JOB_ID"); //$NON-NLS-1$
		zOSConnectable = aConnectable;
		DEBUG.exit("JobStep"); //$NON-NLS-1$
	}
	
	public String getJobID() {
		return jobID;
	}

	public String getStepName() {
		return stepName;
	}

	public String getDdName() {
		return ddName;
	}

	public String getDsName() {
		return dsName;
	}

	@Override
	public IZOSConnectable getZOSConnectable() {
		return zOSConnectable;
	}

	@Override
	public String getPath() {
		// Joins the DD name and data set name with a dot, so "A" and "B" give "A.B"; a null part
		// appears as the text "null".
		return getDdName()+"."+getDsName(); //$NON-NLS-1$
	}
	
	public IConnectable getConnectable(){
		// Returns the same connectable as getZOSConnectable, typed as the wider IConnectable.
		return zOSConnectable;
	}

}
