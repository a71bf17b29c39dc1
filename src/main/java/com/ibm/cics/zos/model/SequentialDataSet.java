/*
 * A sequential data set, built either from a host listing response or from its name alone.
 */
package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

public class SequentialDataSet extends DataSet {

	public SequentialDataSet(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		super(dataSetMember, aConnectable);
	}

	public SequentialDataSet(String dataSetName, IZOSConnectable aConnectable) {
		super(dataSetName, aConnectable);
	}
}
