package com.ibm.cics.zos.model;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

/**
 * This class represents a hierarchical filesystem (HFS) file on z/OS
 * 
 */
public class HFSFile extends HFSEntry {
	private final static Debug DEBUG = new Debug(HFSFile.class);
	/**
	 * This is the prefix of the preference key for per-file overrides, as "TRANSFER_MODE:"
	 * followed by the full path.
	 */
	private final static String TRANSFER_MODE = "TRANSFER_MODE";

	/**
	 * DEFAULT means no override is stored; setting it removes the key.
	 */
	public enum TransferMode {
		ASCII, BINARY, DEFAULT
	};

	/**
	 * This is filled only by the response constructor or the setter, so it is null for files built
	 * from a path.
	 */
	private String hostEncoding;

	/**
	 * This constructor is used to create a HFSFile instance from a response.
	 * 
	 * @param hfsEntry
	 *            this is the response data describing the HFS file
	 * @param aConnectable
	 *            the connectable instance which this file is retrieved from
	 */
	public HFSFile(ZOSConnectionResponse hfsEntry, IZOSConnectable aConnectable) {
		// HFS_PERMISSIONS must hold at least 9 characters, or setRawPermissions throws.
		super(aConnectable, hfsEntry.getAttribute("HFS_PARENT_PATH"), hfsEntry.getAttribute("NAME"));
		DEBUG.enter("HFSFile", hfsEntry, aConnectable);

		setLastUsedDate(hfsEntry.getCalendarValue("HFS_LAST_USED_DATE"));
		setSize(hfsEntry.getIntegerAttribute("HFS_SIZE"));
		setRawPermissions(hfsEntry.getAttribute("HFS_PERMISSIONS"));
		setUser(hfsEntry.getAttribute("HFS_USER"));
		setGroup(hfsEntry.getAttribute("HFS_GROUP"));
		setHostEncoding(hfsEntry.getAttribute("HFS_HOST_ENCODING"));

		DEBUG.exit("HFSFile");
	}

	/**
	 * Creates a HFSFile instance which is not connected to z/OS.
	 * 
	 * @param aZosConnectable
	 *            the connectable instance which this HFSFile is associated with
	 * @param aPath
	 *            the path to the source file excluding the file name
	 * @param aFileName
	 *            the name of the file
	 */
	public HFSFile(IZOSConnectable aZosConnectable, String aPath, String aFileName) {
		super(aZosConnectable, aPath, aFileName);
	}

	/**
	 * Construct a HFSFile from a full filename
	 * 
	 * @param aZosConnectable
	 *            the connectable instance with which the file is associated
	 * @param aQualifiedName
	 *            the full filename including the path
	 */
	public HFSFile(IZOSConnectable aZosConnectable, String aQualifiedName) {
		super(aZosConnectable, aQualifiedName);
	}

	/**
	 * A null, empty or whitespace-only name gives an empty segment, so the path ends at the
	 * parent. Unlike a folder, no trailing slash is added.
	 */
	protected String getLastPathSegment() {
		StringBuffer path = new StringBuffer();
		if (getName() != null && getName().trim().length() > 0) {
			path.append(getName());
		}
		return path.toString();
	}

	/**
	 * Override the transfer mode for this file.
	 * 
	 * @param transferModeOverride
	 */
	public void setTransferModeOverride(TransferMode transferModeOverride) {
		// The override is kept in instance-scope Eclipse preferences, keyed by path. It therefore
		// applies to any HFSFile with the same path and does not follow a rename. A null argument
		// throws NullPointerException at the switch.
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("com.ibm.cics.zos.model"); //$NON-NLS-1$
		String key = getOverrideKey();
		switch (transferModeOverride) {
		case ASCII:
			node.put(key, "ASCII"); //$NON-NLS-1$
			break;
		case BINARY:
			node.put(key, "BINARY"); //$NON-NLS-1$
			break;
		default:
			node.remove(key);
			break;
		}
		try {
			// The in-memory node is already changed when flush fails. The failure is logged and
			// rethrown unchecked.
			node.flush();
		} catch (BackingStoreException e) {
			DEBUG.error("setTransferModeOverride", "Failed to flush preference change", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw new RuntimeException(e);
		}
	}

	/**
	 * Get the transfer mode override (default is to no override).
	 * 
	 * @return
	 */
	public TransferMode getTransferModeOverride() {
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode("com.ibm.cics.zos.model"); //$NON-NLS-1$
		String key = getOverrideKey();
		String override = node.get(key, null);
		if (override != null) {
			// Only "ASCII" or "BINARY" is written by the setter. Any other stored value makes
			// valueOf throw IllegalArgumentException.
			return TransferMode.valueOf(override);
		} else {
			return TransferMode.DEFAULT;
		}
	}

	private String getOverrideKey() {
		// Example: "TRANSFER_MODE:/u/user/a.txt".
		return TRANSFER_MODE + ":" + getPath(); //$NON-NLS-1$
	}

	/**
	 * Get the host encoding of this file, i.e. the encoding in which it is stored on z/OS.
	 * 
	 * @return
	 */
	public String getHostEncoding() {
		return hostEncoding;
	}

	/**
	 * @param hostEncoding
	 *            the host encoding of the file
	 */
	public void setHostEncoding(String hostEncoding) {
		this.hostEncoding = hostEncoding;
	}
}
