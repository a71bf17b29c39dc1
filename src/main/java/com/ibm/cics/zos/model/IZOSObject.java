package com.ibm.cics.zos.model;

/**
 * An object on z/OS, known by its path.
 */
public interface IZOSObject {

	String getPath();

	IZOSConnectable getZOSConnectable();
}
