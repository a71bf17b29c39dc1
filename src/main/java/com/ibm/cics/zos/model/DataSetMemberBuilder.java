package com.ibm.cics.zos.model;

/**
 * A new, empty member of a partitioned data set.
 */
public class DataSetMemberBuilder {

	public PartitionedDataSet dataSet;
	public String memberName;

	public DataSetMemberBuilder(PartitionedDataSet aDataSet, String aMemberName) {
		dataSet = aDataSet;
		memberName = aMemberName;
	}
}
