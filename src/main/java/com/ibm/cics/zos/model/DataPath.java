package com.ibm.cics.zos.model;

/**
 * A data set name or filter, with a member name when it names one member.
 */
public class DataPath {

	public String dataSetName;
	public String memberName;

	public DataPath(String aDataSetName, String aMemberName) {
		dataSetName = aDataSetName;
		memberName = aMemberName;
	}

	/**
	 * "HLQ.LIB" alone, or "HLQ.LIB(MEM)" with a member.
	 */
	public String getPath() {
		return memberName == null ? dataSetName : dataSetName + "(" + memberName + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
