package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/**
 * A batch job on the connectable it was listed from.
 */
public class Job extends AbstractJob {

	private IZOSConnectable zOSConnectable;

	public Job(ZOSConnectionResponse jobDetails, IZOSConnectable aConnectable) {
		super(jobDetails);
		zOSConnectable = aConnectable;
	}

	public IZOSConnectable getZOSConnectable() {
		return zOSConnectable;
	}
}
