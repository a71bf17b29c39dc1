package com.ibm.cics.zos.model;

/**
 * Abstract representation of zOS object. A zOS object is any object which exists
 * on zOS always with a path and a name representation. 
 * Example: USERID.ZOSUMF.DATA Dataset or  USERID.ZOSUMF Directory
 * 
 */
public abstract class ZOSObject implements IZOSObject {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Co. 5655EX1 (c) Copyright Example Co. 2011, 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Co.";
	
	/**
	 * Name of object
	 */
	private String name;
	
	/**
	 * ZOS Connectable that owns this zOS Object
	 */
	private IZOSConnectable zOSConnectable;

	/**
	 * Path to parent
	 */
	private String parentPath;
	
	/**
	 * Constructor using the required parts of the zOS Object, its parent path, name and connectable.
	 * 
	 * @param aParentPath parent path that this object lies too.
	 * @param aName name of the object.
	 * @param aZOSConnectable connectable that owns this object.
	 */
	public ZOSObject(String aParentPath, String aName, IZOSConnectable aZOSConnectable) {
		name = aName;
		parentPath = aParentPath;
		zOSConnectable = aZOSConnectable;
	}

	public String getParentPath() {
		return parentPath;
	}

	/**
	 * Changing the parent path changes getPath and therefore equality.
	 */
	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}
	
	public String toDisplayName() {
		return getPath();
	}
	
	/**
	 * Joins with a dot. Parent "USERID.ZOSUMF" and "DATA" give "USERID.ZOSUMF.DATA". A null parent
	 * gives the bare name, but an empty parent gives ".DATA".
	 */
	protected String toPath(String lowLevelPath) {
		StringBuffer buffer = new StringBuffer();
		if (parentPath != null) {
			buffer.append(parentPath );
			buffer.append(".");
		}
		buffer.append(lowLevelPath);
		return buffer.toString();			
	}
	@Override
	public String getPath() {
		return toPath(getName());
	}
	
	public String getName() {
		return name;
	}
	
	protected void setName(String aName) {
		name = aName;
	}
	
	@Override
	public IZOSConnectable getZOSConnectable() {
		return zOSConnectable;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equal only for the same runtime class and full path. The connectable is not compared, so
		// the same path on two connections counts as equal.
		if ( obj != null && obj.getClass() == this.getClass() && getPath().equals(((ZOSObject) obj).getPath())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: objects of the same class and full path hash alike.
		return getPath().hashCode();
	}

}
