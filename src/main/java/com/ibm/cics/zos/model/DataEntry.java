/*
 * Base for local models of z/OS data set entries; the superclass holds the parent path and name,
 * and this class decides whether lazy model updates may reach the host. Two static newFrom
 * factories pick the concrete subclass: one parses a "DSNAME(MEMBER)" string, the other inspects
 * the organization and availability attributes of a connection response. Equality is by runtime
 * class and path. allowModelUpdate combines the connection's capability, captured at construction,
 * with a flag that callers such as DataSet switch on and off.
 */
package com.ibm.cics.zos.model;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.IConnection;
import com.ibm.cics.zos.comm.IZOSConstants;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/**
 * Data Entry provides a local representation of any of the data objects found
 * on the zOS File System
 */
public abstract class DataEntry extends ZOSObject
{
	
	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655EX1 (c) Copyright Example Corp. 2011, 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private static final Debug DEBUG = new Debug(DataEntry.class);

	private boolean connectionSupportsModelUpdates = false;
	
	private boolean allowModelUpdate = true;

	public DataEntry(String aParentPath, String aName, IZOSConnectable aZOSConnectable) {
		super(aParentPath, aName, aZOSConnectable);
		IConnection connection = aZOSConnectable.getConnection();
		// Captured once here; a null connection counts as not supporting model updates, so
		// allowModelUpdate then stays false whatever the flag says.
		connectionSupportsModelUpdates = connection !=null ?connection.supportsModelUpdates():false;
	}

	public String toDisplayName() {
		return getPath();
	}

	/**
	 * Joins with a dot only when there is a parent, so parent "USER.DATA" with "MEM" gives
	 * "USER.DATA.MEM", and no parent gives just "MEM".
	 */
	protected String toPath(String lowLevelPath) {
		StringBuffer buffer = new StringBuffer();
		if (getParentPath() != null) {
			buffer.append(getParentPath());
			buffer.append(".");
		}

		buffer.append(lowLevelPath);

		return buffer.toString();
	}
	
	/*
	 * Builds a data entry from a data set name, optionally with a member in parentheses.
	 */

	public static DataEntry newFrom(String dsnName, IZOSConnectable aConnectable) {

		if (dsnName.indexOf('(') == -1) {
			DEBUG.event("newFrom", "Creating SequentialDataSet", dsnName, aConnectable);
			return new SequentialDataSet(dsnName, aConnectable);
		}
		int indexOfOpenParen = dsnName.indexOf('(');
		String dataSetName = dsnName.substring(0, indexOfOpenParen);
		// Takes everything between the first '(' and the final character, so the name must end
		// with ')'. For example, "USER.SRC(PROG1)" gives data set "USER.SRC" and member "PROG1".
		String memberName = dsnName.substring(indexOfOpenParen + 1, dsnName.length() - 1);
		DEBUG.event("newFrom", "Creating Member", new Object[] { dataSetName, memberName, aConnectable });
		return new Member(dataSetName, memberName, aConnectable);

	}
	
	/*
	 * Builds a data entry from a connection response.
	 */
	
	public static DataEntry newFrom(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		final String METHOD_NAME = "newFrom";

		String organization = dataSetMember.getAttribute("FILE_DSORG");
		
		// A missing organization marks either an unavailable data set, chosen by its unavailable
		// reason, or a member. An absent or unlisted reason falls through to the member case.
		if (organization==null) {
			IZOSConstants.Unavailable unavailableReason = (IZOSConstants.Unavailable) dataSetMember.getRawAttribute("FILE_UNAVAILABLE");
			
			if (unavailableReason!=null) {
				switch(unavailableReason) {
				case Migrated:
					DEBUG.event(METHOD_NAME, "Creating MigratedDataSet", dataSetMember, aConnectable);
					return new MigratedDataSet(dataSetMember, aConnectable);
				case NotMounted:
					DEBUG.event(METHOD_NAME, "Creating UnMountedDataSet", dataSetMember, aConnectable);
					return new UnMountedDataSet(dataSetMember, aConnectable);
				case VolumeUnavailable:
					DEBUG.event(METHOD_NAME, "Creating UnavailableDataSet", dataSetMember, aConnectable);
					return new UnavailableDataSet(dataSetMember, aConnectable);		
				default:
					break;					
				}
						}
			// Only the presence of this raw attribute is tested, not its value, when choosing a
			// load library member.
			if (dataSetMember.getRawAttribute("IS_LOAD_LIBRARY")==null) {
				DEBUG.event(METHOD_NAME, "Creating Member", dataSetMember, aConnectable);
				return new Member(dataSetMember, aConnectable);				
			} else {
				DEBUG.event(METHOD_NAME, "Creating LoadLibraryMember", dataSetMember, aConnectable);
				return new LoadLibraryMember(dataSetMember, aConnectable);								
			}
		}
		
		
		// Checked in this order; any other organization, such as "DA" or "UNKNOWN", falls back to
		// a plain DataSet.
		if (organization.equals("GDG")) {
			DEBUG.event(METHOD_NAME, "Creating GenerationDataGroup", dataSetMember, aConnectable);
			return new GenerationDataGroup(dataSetMember, aConnectable);

		}

		if (organization.equals("VSAM")) {
			DEBUG.event(METHOD_NAME, "Creating VSAMData", dataSetMember, aConnectable);
			return new VSAMData(dataSetMember, aConnectable);
		}
		if (organization.equals(DataSet.Organization.PO) ||
		 		organization.equals(DataSet.Organization.POE)) {				
				DEBUG.event(METHOD_NAME, "Creating PartitionedDataSet", dataSetMember, aConnectable);
				return new PartitionedDataSet(dataSetMember, aConnectable);			
		}

		if (organization.equals("PS")) {
			DEBUG.event(METHOD_NAME, "Creating SequentialDataSet", dataSetMember, aConnectable);
			return new SequentialDataSet(dataSetMember, aConnectable);
		}
		
		DEBUG.event(METHOD_NAME, "Creating DataSet", dataSetMember, aConnectable);
		return new DataSet(dataSetMember, aConnectable);
		
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(getClass().getName());
		buffer.append('(');
		
		if (getParentPath() != null) {
			buffer.append(getParentPath());
			buffer.append(".");
		}
		
		buffer.append(getName());
		buffer.append(')');
		return buffer.toString();
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// The exact runtime class is required, so two different subclasses with the same path are
		// unequal.
		if (obj.getClass() != this.getClass()) {
			return false;
		}

		if (!getPath().equals(((DataEntry) obj).getPath())) {
			return false;
		}

		
		return true;

	}
	
	public void setAllowModelUpdate(boolean flag) {
		allowModelUpdate = flag;
	}
	
	// Model updates are only allowed if the connection supports them
	public boolean allowModelUpdate() {
		// Both the connection capability and the flag must be true; setAllowModelUpdate alone
		// cannot enable updates on a connection without support.
		if  (connectionSupportsModelUpdates) {
			return allowModelUpdate;
		} else {
			return false;
		}
	}
}
