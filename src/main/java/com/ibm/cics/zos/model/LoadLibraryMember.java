package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/**
 * A member of a load library: a program.
 */
public class LoadLibraryMember extends Member {

	public LoadLibraryMember(ZOSConnectionResponse aConnectionResponse, IZOSConnectable aConnectable) {
		super(aConnectionResponse, aConnectable);
	}
}
