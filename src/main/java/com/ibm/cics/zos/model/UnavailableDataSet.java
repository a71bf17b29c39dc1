package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/**
 * A catalogued data set that can't be used now, e.g. because its volume is unavailable.
 */
public class UnavailableDataSet extends DataEntry {

	public UnavailableDataSet(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		super(dataSetMember.getAttribute("FILE_HLQ"), dataSetMember.getAttribute("FILE_NAME"), aConnectable); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
