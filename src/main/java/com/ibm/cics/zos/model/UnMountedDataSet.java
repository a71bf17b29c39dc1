package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/**
 * A data set whose volume is not mounted.
 */
public class UnMountedDataSet extends UnavailableDataSet {

	public UnMountedDataSet(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		super(dataSetMember, aConnectable);
	}
}
