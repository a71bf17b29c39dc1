/*
 * VSAM data set built from a connection response. The constructor reads the unit and the data and
 * index component names from response attributes, and the path getters prefix those names with the
 * parent path through toPath.
 */
package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

public class VSAMData extends DataSet {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Co. 5655EX1 (c) Copyright Example Co. 2011, 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Co.";
	
	private String unit;
	private String data;
	private String index;
	
	public VSAMData(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		super(dataSetMember, aConnectable);
		setUnit(dataSetMember.getAttribute("FILE_UNIT"));
		data = dataSetMember.getAttribute("VSAM_FILE_DATA");
		index = dataSetMember.getAttribute("VSAM_FILE_INDEX");

	}

	@Override
	public String getUnit() {
		// Returns the FILE_UNIT attribute captured at construction.
		return unit;
	}

	public String getData() {
		return data;
	}
	
	public String getIndex() {
		return index;
	}

	private void setUnit(String aUnit) {
		unit = aUnit;		
	}

	public String getDataPath() {
		return toPath(data);
	}
	
	public String getIndexPath() {
		// With no index attribute this returns an empty string; otherwise parent path "A.B" and
		// index "IDX" give "A.B.IDX".
		return index == null ? "" : toPath(index);
	}

}
