package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/**
 * A data set migrated off its volume; it must be recalled before it is used.
 */
public class MigratedDataSet extends UnavailableDataSet {

	public MigratedDataSet(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		super(dataSetMember, aConnectable);
	}
}
