package zoshost;

import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for a z/OS host, in memory: its users, its data set catalog, its UNIX (HFS) file
 * system and its job queue. Several connections to one host see the same system. Not a part of
 * the library: it plays the host for the tests and the example.
 */
public class ZOSHost {

	/**
	 * The views the host serves, for canPerform.
	 */
	public static final String DATA_SETS_VIEW = "DataSets"; //$NON-NLS-1$
	public static final String HFS_VIEW = "HFS"; //$NON-NLS-1$
	public static final String JOBS_VIEW = "Jobs"; //$NON-NLS-1$

	private final Map<String, String> passwords = new HashMap<String, String>();

	public final DataSetCatalog catalog = new DataSetCatalog(this);
	public final HFSTree hfs = new HFSTree();
	public final JobQueue jobs = new JobQueue();

	/**
	 * Adds a user with its password and its home folder /u/userid.
	 */
	public void addUser(String aUserID, String aPassword) {
		passwords.put(aUserID, aPassword);
		hfs.addFolder("/u/" + aUserID.toLowerCase(), aUserID, 0755); //$NON-NLS-1$
	}

	boolean knows(String aUserID) {
		return passwords.containsKey(aUserID);
	}

	boolean accepts(String aUserID, String aPassword) {
		return aPassword != null && aPassword.equals(passwords.get(aUserID));
	}

	boolean canPerform(String aView, String aUserID) {
		return (DATA_SETS_VIEW.equals(aView) || HFS_VIEW.equals(aView) || JOBS_VIEW.equals(aView)) && knows(aUserID);
	}
}
