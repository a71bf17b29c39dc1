package com.ibm.cics.zos.model;

/**
 * A new data set described by its attributes; a field left null or 0 takes the system's default.
 */
public class DataSetBuilder implements IDataSetBuilder {

	public String dataSetName;
	public DataSet.NewDatasetType datasetType;
	public DataSet.RecordFormat format;
	public int recordLength;
	public int blockSize;
	public int directoryBlocks;
	public int primaryAllocation;
	public int secondaryAllocation;
	public DataSet.SpaceUnits spaceUnits;
	public String volume;
	public String genericUnit;
	public String dataClass;
	public String managementClass;
	public String storageClass;

	public String getDataSetName() {
		return dataSetName;
	}
}
