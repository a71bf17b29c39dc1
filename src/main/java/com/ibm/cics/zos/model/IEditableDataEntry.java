package com.ibm.cics.zos.model;

/**
 * A data entry whose contents can be edited and saved.
 */
public interface IEditableDataEntry {

}
