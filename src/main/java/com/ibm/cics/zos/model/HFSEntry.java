package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a hierarchical filesystem (HFS) entry within z/OS, which may either be a file or a
 * folder.
 * 
 */
public abstract class HFSEntry extends ZOSObject {

	/**
	 * These are set only by newFrom, when the response flags a link, or copied by refreshFrom. For
	 * anything else linkTarget stays null. Both take part in equals and hashCode.
	 */
	private boolean symbolicLink = false;
	private String linkTarget = null;

	/**
	 * These stay null until setRawPermissions or the setters run. Entries built from a path alone
	 * have none, and getOctal dereferences all three.
	 */
	private HFSPermission userPermission;
	private HFSPermission groupPermission;
	private HFSPermission otherPermission;
	private String user;
	private int size;
	private String group;
	private Calendar luDate;
	/**
	 * Each entry has its own formatter (long date, short time, default locale) because
	 * setLastUsedDate replaces its calendar.
	 */
	private DateFormat dateFormatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);

	/**
	 * Matches control characters, which are replaced for presentation.
	 */
	private static final Pattern CONTROL_CHARACTERS = Pattern.compile("\\p{Cntrl}");

	/**
	 * Creates a HFSEntry from its parent path and name.
	 * 
	 * @param aConnectable
	 *            the connectable instance which this file is retrieved from
	 * @param aParentPath
	 *            the path of the HFSEntry prior to the aName parameter
	 * @param aName
	 *            the filename of this object (excluding any path)
	 */
	public HFSEntry(IZOSConnectable aConnectable, String aParentPath, String aName) {
		// One leading slash is dropped because getParentPath adds it back. For example, "/u/user"
		// is stored as "u/user" and returned as "/u/user". Only one slash goes, so "//a" is stored
		// as "/a".
		super(aParentPath.startsWith("/") ? aParentPath.substring(1) : aParentPath, aName, aConnectable);
	}

	/**
	 * @return the userPermission
	 */
	public HFSPermission getUserPermission() {
		return userPermission;
	}

	/**
	 * Sets the size of the file
	 * 
	 * @param aSize
	 *            size of the file
	 */
	public void setSize(int aSize) {
		this.size = aSize;
	}

	/**
	 * @return the group
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * @param aGroup
	 *            the group to set
	 */
	protected void setGroup(String aGroup) {
		this.group = aGroup;
	}

	protected void setUser(String aUser) {
		this.user = aUser;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @return the groupPermission
	 */
	public HFSPermission getGroupPermission() {
		return groupPermission;
	}

	/**
	 * @return the otherPermission
	 */
	public HFSPermission getOtherPermission() {
		return otherPermission;
	}

	/**
	 * @param aPermission
	 *            the userPermission to set
	 */
	void setUserPermission(HFSPermission aPermission) {
		this.userPermission = aPermission;
	}

	/**
	 * @param aPermission
	 *            the groupPermission to set
	 */
	void setGroupPermission(HFSPermission aPermission) {
		this.groupPermission = aPermission;
	}

	/**
	 * @param aPermission
	 *            the otherPermission to set
	 */
	void setOtherPermission(HFSPermission aPermission) {
		this.otherPermission = aPermission;
	}

	/**
	 * Set permissions on this object based on the raw permissions string supplied which matches that used by chmod
	 * 
	 * @param rawPermissions
	 */
	protected void setRawPermissions(String rawPermissions) {
		// The string needs at least 9 characters, three each for user, group and other in chmod
		// order. For example, "rwxr-x---" splits into "rwx", "r-x" and "---". A shorter string
		// throws StringIndexOutOfBoundsException.
		userPermission = new HFSPermission(rawPermissions.substring(0, 3));
		groupPermission = new HFSPermission(rawPermissions.substring(3, 6));
		otherPermission = new HFSPermission(rawPermissions.substring(6, 9));
	}

	/**
	 * 
	 * Create a {@link HFSEntry} from a String which is the fully-qualified filename
	 * <p>
	 * This differs from {@link HFSEntry#HFSEntry(IZOSConnectable, String, String)} in that it is constructed without
	 * any metadata.
	 * <p>
	 * If the provided qualifiedName ends in the path separator it is stripped out (excluding root).
	 * 
	 * @param aConnectable
	 *            the connectable instance which this file is retrieved from
	 * @param aQualifiedName
	 *            the full filename (including path) of the HFSEntry to try to access on z/OS
	 */
	public HFSEntry(IZOSConnectable aConnectable, String aQualifiedName) {
		// The base fields start empty and are filled in below from the split name.
		super("", "", aConnectable);

		// strip off a trailing slash - not allowed in real names
		int lastSeparator = aQualifiedName.lastIndexOf("/");
		// Only one trailing slash is removed, and a lone "/" is kept. For example, "/u/user/"
		// becomes "/u/user", and lastSeparator is recomputed for the shorter string.
		if (aQualifiedName.length() > 1 && lastSeparator == aQualifiedName.length() - 1) {
			aQualifiedName = aQualifiedName.substring(0, aQualifiedName.length() - 1);
			lastSeparator = aQualifiedName.lastIndexOf("/");
		}

		// if there is a separator in the name, resolve the final filename and path
		if (lastSeparator != -1) {
			setName(aQualifiedName.substring(lastSeparator + 1));
			String pp = aQualifiedName.substring(0, lastSeparator);

			// would leave a leading "/" on paths that are not top level, but
			// removed here after chopping up the name
			if (pp.startsWith("/")) {
				// This keeps the stored parent path in the same form as the other constructor,
				// without the leading slash.
				pp = pp.substring(1, pp.length());
			}

			setParentPath(pp);
		} else {
			// if we don't have a path, it's in the top level, just use it
			// as the name
			setName(aQualifiedName);
		}

	}

	protected void setIsSymbolicLink(boolean symbolic) {
		this.symbolicLink = symbolic;
	}

	protected void setLinkTarget(String path) {
		this.linkTarget = path;
	}

	public boolean isSymbolicLink() {
		return symbolicLink;
	}

	public String getLinkTarget() {
		return linkTarget;
	}

	/**
	 * Get the full HFS path to this entry.
	 * 
	 * @return the path to the HFS Entry, starting with a slash
	 */
	@Override
	public String getPath() {
		// For example, a file "a.txt" under "u/user" gives "/u/user" + "/" + "a.txt". A folder's
		// segment adds a trailing slash, giving "/u/user/dir/".
		StringBuffer path = getPrependOfPath();
		path.append(getLastPathSegment());
		return path.toString();
	}

	/**
	 * @return the path which is before the last segment, the leading part of the path
	 * @see HFSEntry#getLastPathSegment()
	 */
	public String getParentPath() {
		// The stored parent path has no leading slash, so this result always starts with "/", and
		// a top-level entry gets "/".
		StringBuffer path = new StringBuffer();
		path.append("/");
		path.append(super.getParentPath());
		return path.toString();
	}

	/**
	 * @return the full base path to the parent of this object which HFSEntry#getLastPathSegment should be appended to,
	 *         or the empty string if there is no parent path.
	 */
	private StringBuffer getPrependOfPath() {
		StringBuffer path = new StringBuffer();
		if (getParentPath().length() > 0) {
			path.append(getParentPath());
			// This avoids doubling the separator. For example, parent "/" and name "x" give "/x",
			// not "//x".
			if (!getParentPath().endsWith("/") && !getName().startsWith("/")) {
				path.append("/");
			}
		}
		return path;
	}

	/**
	 * Return the parent of this HFS Entry
	 * 
	 * @return the HFSFolder which is the parent of this object
	 */
	public HFSFolder getParent() {
		// The parent is rebuilt from the path string alone, so it carries no permissions, owner,
		// size or date.
		if (getParentPath() != null) {
			return new HFSFolder(getZOSConnectable(), getParentPath());
		}
		return new HFSFolder(getZOSConnectable(), "/");
	}

	/**
	 * Get the last path segment, that is the name of this object in the form to append to the parent path.
	 * 
	 * @return the final path segment to append to the parent path to create the full path for this object
	 */
	protected abstract String getLastPathSegment();

	/**
	 * Build an instance of the appropriate HFSEntry subclass from the provided response
	 * 
	 * @param hfsEntry
	 *            the response from the request to retrieve information about this entry
	 * @param connectable
	 *            the connectable from which this entry is being accessed
	 */
	static public HFSEntry newFrom(ZOSConnectionResponse hfsEntry, ZOSConnectable connectable) {
		HFSEntry entry;
		// HFS_DIRECTORY picks the subclass. Link details are applied after construction because
		// neither subclass constructor reads them.
		if (hfsEntry.getBooleanValue("HFS_DIRECTORY")) {
			entry = new HFSFolder(hfsEntry, connectable);
		} else {
			entry = new HFSFile(hfsEntry, connectable);
		}

		if (hfsEntry.getBooleanValue("HFS_SYMLINK")) {
			entry.setIsSymbolicLink(true);
			entry.setLinkTarget(hfsEntry.getAttribute("HFS_LINKPATH"));
		}

		return entry;
	}

	/**
	 * @return the size of this file
	 */
	public int getSize() {
		return size;
	}

	/**
	 * Replace any control characters present in the path.
	 * 
	 * @return properly adjusted path.
	 */
	public String getPresentablePath() {
		// \p{Cntrl} matches U+0000 to U+001F and U+007F. Only the display string changes; requests
		// to z/OS must use getPath.
		Matcher matcher = CONTROL_CHARACTERS.matcher(getPath());
		return matcher.replaceAll(Messages.Non_ASCII_Character_Replacement);
	}

	/**
	 * Replace any control characters present in the name.
	 * 
	 * @return properly adjusted name.
	 */
	public String getPresentableName() {
		Matcher matcher = CONTROL_CHARACTERS.matcher(getName());
		return matcher.replaceAll(Messages.Non_ASCII_Character_Replacement);
	}

	public String toString() {
		return getClass().getName() + "(" + getPath() + ")";
	}

	/**
	 * Each class gives one digit, with read 4, write 2 and execute 1. For example, rwxr-x--- gives
	 * "750". All three permissions must be set, or this throws NullPointerException.
	 */
	public String getOctal() {
		StringBuffer nr = new StringBuffer();

		int ctr = 0;
		if (userPermission.canRead)
			ctr = ctr + 4;
		if (userPermission.canWrite)
			ctr = ctr + 2;
		if (userPermission.canExecute)
			ctr++;
		nr.append(ctr);
		ctr = 0;

		if (groupPermission.canRead)
			ctr = ctr + 4;
		if (groupPermission.canWrite)
			ctr = ctr + 2;
		if (groupPermission.canExecute)
			ctr++;
		nr.append(ctr);
		ctr = 0;

		if (otherPermission.canRead)
			ctr = ctr + 4;
		if (otherPermission.canWrite)
			ctr = ctr + 2;
		if (otherPermission.canExecute)
			ctr++;
		nr.append(ctr);

		return nr.toString();
	}

	/**
	 * Set the last, or most recently used, date
	 * 
	 * @param calendarValue
	 */
	protected void setLastUsedDate(Calendar calendarValue) {
		// A null date leaves the formatter's previous calendar in place; getChangeDate then
		// returns an empty string.
		luDate = calendarValue;
		// Set the formatter calendar so that it calculates timezone correctly each time it is used
		if (calendarValue != null) {
			dateFormatter.setCalendar(calendarValue);
		}
	}

	/**
	 * Returns the last, or most recently used, date
	 */
	public Calendar getLastUsedDate() {
		return luDate;
	}

	/**
	 * Returns the date as a string, suitable for presentation to a user
	 */
	public String getChangeDate() {
		// No date gives an empty string, so callers can show the result directly.
		if (luDate == null) {
			return ""; //$NON-NLS-1$
		}

		// Use the formatter created on initialisation
		return dateFormatter.format(luDate.getTime());
	}

	/**
	 * Update the permissions, link, owner, date and size from another entry.
	 * 
	 * @param hfsEntry
	 */
	public void refreshFrom(HFSEntry hfsEntry) {
		// Permission objects and the date are shared by reference with the source entry, not
		// copied. The name, path and host encoding of this entry are left unchanged.
		setUserPermission(hfsEntry.getUserPermission());
		setOtherPermission(hfsEntry.getOtherPermission());
		setGroupPermission(hfsEntry.getGroupPermission());
		this.symbolicLink = hfsEntry.symbolicLink;
		this.user = hfsEntry.user;
		this.group = hfsEntry.group;
		this.size = hfsEntry.size;
		this.linkTarget = hfsEntry.linkTarget;
		setLastUsedDate(hfsEntry.luDate);
	}

	@Override
	public boolean equals(Object obj) {
		// should have the same type
		boolean equals = obj != null && obj.getClass() == this.getClass() && this.getPath().equals(((ZOSObject) obj).getPath());

		// if the names are equal, proceed with other tests
		if (equals) {
			equals =
					// equal permissions
					symbolicLink == ((HFSEntry) obj).symbolicLink
							&& (linkTarget == null ? linkTarget == ((HFSEntry) obj).linkTarget : linkTarget
									.equals(((HFSEntry) obj).linkTarget))
							&& (userPermission == null ? userPermission == ((HFSEntry) obj).userPermission
									: userPermission.equals(((HFSEntry) obj).userPermission))
							&& (groupPermission == null ? groupPermission == ((HFSEntry) obj).groupPermission
									: groupPermission.equals(((HFSEntry) obj).groupPermission))
							&& (otherPermission == null ? otherPermission == ((HFSEntry) obj).otherPermission
									: otherPermission.equals(((HFSEntry) obj).otherPermission)) &&
							// equal users
							(user == null ? user == ((HFSEntry) obj).user : user.equals(((HFSEntry) obj).user)) &&
							// equal size
							size == ((HFSEntry) obj).size &&

							// equal groups
							(group == null ? group == ((HFSEntry) obj).group : group.equals(((HFSEntry) obj).group)) &&
							// lu dates
							(luDate == null ? luDate == ((HFSEntry) obj).luDate : luDate.equals(((HFSEntry) obj).luDate));

		}

		return equals;
	}

	@Override
	public int hashCode() {
		// The value is worked out from the current fields on each call, so it still agrees with
		// equals after refreshFrom or a setter. The path is left out, but equal entries still
		// agree on every field used here.
		int result = 17;
		result = 37 * result + ((symbolicLink) ? 1 : 0);
		result = 37 * result + ((linkTarget == null) ? 0 : linkTarget.hashCode());
		result = 37 * result + ((userPermission == null) ? 0 : userPermission.hashCode());
		result = 37 * result + ((groupPermission == null) ? 0 : groupPermission.hashCode());
		result = 37 * result + ((otherPermission == null) ? 0 : otherPermission.hashCode());
		result = 37 * result + ((user == null) ? 0 : user.hashCode());
		result = 37 * result + size;
		result = 37 * result + ((group == null) ? 0 : group.hashCode());
		result = 37 * result + ((luDate == null) ? 0 : luDate.hashCode());

		return result;
	}

}
