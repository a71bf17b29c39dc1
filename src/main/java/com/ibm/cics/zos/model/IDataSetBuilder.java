package com.ibm.cics.zos.model;

/**
 * Describes a data set to create.
 */
public interface IDataSetBuilder {

	String getDataSetName();
}
