package com.ibm.cics.zos.model;

import java.io.InputStream;

/**
 * A new data set with the attributes of another and the given contents.
 */
public class DataSetCloner implements IDataSetBuilder {

	private String dataSetName;
	private String basedOnDataSetPath;
	private InputStream contents;

	public DataSetCloner(String aDataSetName, String aBasedOnDataSetPath, InputStream aContents) {
		dataSetName = aDataSetName;
		basedOnDataSetPath = aBasedOnDataSetPath;
		contents = aContents;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public String getBasedOnDataSetPath() {
		return basedOnDataSetPath;
	}

	public InputStream getContents() {
		return contents;
	}
}
