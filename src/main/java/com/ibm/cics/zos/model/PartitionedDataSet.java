package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/**
 * A partitioned data set (PDS or PDSE), which holds members.
 */
public class PartitionedDataSet extends DataSet {

	public PartitionedDataSet(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		super(dataSetMember, aConnectable);
	}
}
