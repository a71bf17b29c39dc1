package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

/**
 * This class represents a hierarchical filesystem (HFS) folder on z/OS. It is similar to HFSFile, but does not
 * support many of the methods that HFSFile does.
 * 
 */
public class HFSFolder extends HFSEntry {

	/**
	 * This constructor is used to create a HFSFolder instance from a response.
	 * 
	 * @param hfsEntry
	 *            this is the response data describing the folder
	 * @param aConnectable
	 *            the connectable instance which this file is retrieved from
	 */
	public HFSFolder(ZOSConnectionResponse hfsEntry, IZOSConnectable aConnectable) {
		// Unlike HFSFile, no host encoding is read for a folder.
		super(aConnectable, hfsEntry.getAttribute("HFS_PARENT_PATH"), hfsEntry.getAttribute("NAME")); //$NON-NLS-1$ //$NON-NLS-2$
		setLastUsedDate(hfsEntry.getCalendarValue("HFS_LAST_USED_DATE")); //$NON-NLS-1$
		setRawPermissions(hfsEntry.getAttribute("HFS_PERMISSIONS")); //$NON-NLS-1$
		setUser(hfsEntry.getAttribute("HFS_USER")); //$NON-NLS-1$
		setGroup(hfsEntry.getAttribute("HFS_GROUP")); //$NON-NLS-1$
		setSize(hfsEntry.getIntegerAttribute("HFS_SIZE")); //$NON-NLS-1$
	}

	/**
	 * Creates a HFSFolder instance which is not connected to z/OS.
	 * 
	 * @param aConnectable
	 *            the connectable instance which this HFSFolder is associated with
	 * @param aName
	 *            the full path of the folder
	 */
	public HFSFolder(IZOSConnectable aConnectable, String aName) {
		// The full path is split by the base constructor, and one trailing slash is ignored.
		super(aConnectable, aName);
	}

	@Override
	protected String getLastPathSegment() {
		StringBuffer path = new StringBuffer();
		// A non-empty name gets a trailing slash, for example "dir" becomes "dir/". This lets
		// children be appended straight to getPath. The root's empty name gives an empty segment.
		if (getName() != null && getName().length() > 0) {
			path.append(getName());
			if (!getName().endsWith("/")) {
				path.append("/");
			}
		}
		return path.toString();
	}

	public HFSFolder getParent() {
		if (getParentPath() != null) {
			return new HFSFolder(getZOSConnectable(), getParentPath());
		}
		return new HFSFolder(getZOSConnectable(), "/");
	}

	/**
	 * Creates a HFSFolder instance as a child of the current folder, without adding it to z/OS.
	 * 
	 * @param folderName
	 *            the name of the child
	 * 
	 * @return a new HFSFolder representing the new child
	 */
	public HFSFolder createChildFolder(String folderName) {
		// getPath ends with "/", so "/u/user/" + "new" gives "/u/user/new".
		return new HFSFolder(getZOSConnectable(), getPath() + folderName);
	}

	/**
	 * Create a HFSFile instance which is a child of the current folder. This method does not add it to z/OS.
	 * 
	 * @param fileName
	 *            the name of the child
	 * 
	 * @return the HFSFile instance representing the file
	 */
	public HFSFile createFile(String fileName) {
		// The folder path keeps its trailing slash. For example, "/u/user/" and "a" give parent
		// "u/user/" and path "/u/user/a", with no doubled separator.
		return new HFSFile(getZOSConnectable(), getPath(), fileName);

	}

	/**
	 * Create a clone of a file (permissions, owner and group) within this folder with new name and size.
	 * 
	 * @param file
	 * @param fileName
	 * @param size
	 * @return
	 */
	public HFSFile cloneChild(HFSFile file, String fileName, int size) {
		// Permission objects are shared with the source file, not copied. The date, link details
		// and host encoding are not carried over.
		HFSFile clone = createFile(fileName);
		clone.setUserPermission(file.getUserPermission());
		clone.setOtherPermission(file.getOtherPermission());
		clone.setGroupPermission(file.getGroupPermission());
		clone.setUser(file.getUser());
		clone.setGroup(file.getGroup());
		clone.setSize(size);
		return clone;
	}
}
