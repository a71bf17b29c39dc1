package zoshost;

import com.ibm.cics.core.comm.AuthenticationException;
import com.ibm.cics.core.comm.ConnectionConfiguration;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.zos.comm.IZOSConnection;
import com.ibm.cics.zos.comm.IZOSConstants.FileType;
import com.ibm.cics.zos.comm.IZOSConstants.JobStatus;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * A stand-in for a connection to a z/OS host: it serves the calls of IZOSConnection from a
 * ZOSHost in memory, as the user it was made for. A call made with a password the host does not
 * hold for that user throws AuthenticationException.
 */
public class ZOSHostConnection implements IZOSConnection {

	private final ConnectionConfiguration configuration;
	private final String userID;
	private final String password;
	private final ZOSHost host;
	private boolean connected;

	public ZOSHostConnection(String anID, String aUserID, String aPassword, ZOSHost aHost) {
		configuration = new ConnectionConfiguration(anID);
		userID = aUserID;
		password = aPassword;
		host = aHost;
	}

	/**
	 * Only sets a flag: nothing is opened and no password is checked here, unlike a real
	 * connection, which logs on to the host when it connects. In this stub a wrong password shows
	 * up instead as an AuthenticationException from user() on each later call.
	 */
	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public ConnectionConfiguration getConfiguration() {
		return configuration;
	}

	public boolean supportsModelUpdates() {
		return true;
	}

	/**
	 * The user every call is made as, once the host has accepted its password.
	 */
	private String user() throws ConnectionException {
		if (!connected) {
			throw new ConnectionException("Not connected"); //$NON-NLS-1$
		}
		if (!host.accepts(userID, password)) {
			throw new AuthenticationException("Password not accepted for " + userID); //$NON-NLS-1$
		}
		return userID;
	}

	public List<ZOSConnectionResponse> getDataSetMembers(String aPath) throws ConnectionException {
		user();
		return host.catalog.list(aPath);
	}

	public ZOSConnectionResponse getDataSetMember(String aDataSetName, String aMemberName) throws ConnectionException {
		user();
		return host.catalog.getMember(aDataSetName, aMemberName);
	}

	public ZOSConnectionResponse getDataSet(String aDataSetName) throws ConnectionException {
		user();
		return host.catalog.getDataSet(aDataSetName);
	}

	public ZOSConnectionResponse createDataSetMember(String aDataSetName, String aMemberName) throws ConnectionException {
		return host.catalog.createMember(user(), aDataSetName, aMemberName);
	}

	public void createDataSet(String aDataSetName, DataSetArguments someArguments) throws ConnectionException {
		host.catalog.create(user(), aDataSetName, someArguments);
	}

	public void createDataSet(String aDataSetName, String aLikeDataSetName, InputStream aContents) throws ConnectionException {
		host.catalog.createLike(user(), aDataSetName, aLikeDataSetName, aContents);
	}

	public ByteArrayOutputStream retrieveDataSetMember(String aParentPath, String aName) throws ConnectionException {
		user();
		return host.catalog.retrieve(aParentPath, aName);
	}

	public ByteArrayOutputStream retrieveSequentialDataSet(String aDataSetName) throws ConnectionException {
		user();
		return host.catalog.retrieve(null, aDataSetName);
	}

	public void saveDataSetMember(String aParentPath, String aName, InputStream aContents) throws ConnectionException {
		host.catalog.save(user(), aParentPath, aName, aContents);
	}

	public void deleteDataSet(String aParentPath, String aName) throws ConnectionException {
		host.catalog.delete(user(), aParentPath, aName);
	}

	public void recallDataSetMember(String aParentPath, String aName) throws ConnectionException {
		user();
		host.catalog.recall(aParentPath, aName);
	}

	public List<ZOSConnectionResponse> getHFSChildren(String aPath, boolean showHidden) throws ConnectionException {
		return host.hfs.children(user(), aPath, showHidden);
	}

	public boolean existsHFS(String aPath) throws ConnectionException {
		user();
		return host.hfs.exists(aPath);
	}

	public boolean existsHFSFile(String aFolderPath, String aFileName) throws ConnectionException {
		user();
		return host.hfs.exists(aFolderPath + "/" + aFileName); //$NON-NLS-1$
	}

	public void createFolderHFS(String aPath) throws ConnectionException {
		host.hfs.createFolder(user(), aPath);
	}

	public void saveFileHFS(String aPath, InputStream aContents, FileType aFileType) throws ConnectionException {
		host.hfs.save(user(), aPath, aContents, aFileType, null);
	}

	public void saveFileHFS(String aPath, InputStream aContents, String aHostEncoding) throws ConnectionException {
		host.hfs.save(user(), aPath, aContents, FileType.ASCII, aHostEncoding);
	}

	public ByteArrayOutputStream getFileHFS(String aPath, FileType aFileType) throws ConnectionException {
		return host.hfs.read(user(), aPath, aFileType);
	}

	public void deletePathHFS(String aPath) throws ConnectionException {
		host.hfs.delete(user(), aPath);
	}

	public void changePermissions(String aPath, String anOctalPermissions) throws ConnectionException {
		host.hfs.chmod(user(), aPath, anOctalPermissions);
	}

	public List<ZOSConnectionResponse> getJobs(String aName, JobStatus aJobStatus, String anOwner) throws ConnectionException {
		return host.jobs.list(user(), aName, aJobStatus, anOwner);
	}

	public ZOSConnectionResponse getJob(String aJobID) throws ConnectionException {
		return host.jobs.get(user(), aJobID);
	}

	public List<ZOSConnectionResponse> getJobSteps(String aJobID) throws ConnectionException {
		return host.jobs.steps(user(), aJobID);
	}

	public ByteArrayOutputStream getJobStepSpool(String aDsName) throws ConnectionException {
		return host.jobs.stepSpool(user(), aDsName);
	}

	public ByteArrayOutputStream getJobSpool(String aJobID) throws ConnectionException {
		return host.jobs.spool(user(), aJobID);
	}

	public ZOSConnectionResponse submitJob(InputStream aJCL) throws ConnectionException {
		return host.jobs.submit(user(), aJCL);
	}

	public ByteArrayOutputStream submitDataSetMember(String aDataSetName, String aMemberName) throws ConnectionException {
		String user = user();
		ByteArrayOutputStream jcl = aMemberName == null ? host.catalog.retrieve(null, aDataSetName) : host.catalog.retrieve(aDataSetName, aMemberName);
		String jobID = host.jobs.submit(user, new ByteArrayInputStream(jcl.toByteArray())).getAttribute("JOB_ID"); //$NON-NLS-1$
		return host.jobs.spool(user, jobID);
	}

	public void cancelJob(String aJobID) throws ConnectionException {
		user();
		host.jobs.cancel(aJobID);
	}

	public void deleteJob(String aJobID) throws ConnectionException {
		user();
		host.jobs.delete(aJobID);
	}

	public boolean canPerform(String aView, String aUserID) {
		return host.canPerform(aView, aUserID);
	}
}
