package com.ibm.cics.zos.comm;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.comm.IConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * A connection to a z/OS system: its data sets and members, its UNIX (HFS) files and its batch
 * jobs. A data set member is named by its parent data set and its name; with a null parent the
 * name is a whole data set name.
 */
public interface IZOSConnection extends IConnection {

	/**
	 * The attributes of a new data set; a field left null or 0 takes the system's default.
	 */
	public static class DataSetArguments {
		public String dataSetName;
		public String datasetType;
		public String recordFormat;
		public int recordLength;
		public int blockSize;
		public int directoryBlocks;
		public int primaryAllocation;
		public int secondaryAllocation;
		public String spaceUnits;
		public String volume;
		public String genericUnit;
		public String dataClass;
		public String managementClass;
		public String storageClass;
	}

	/**
	 * The members of the partitioned data set that aPath names; otherwise the data sets that match
	 * aPath as a filter (null for all).
	 */
	List<ZOSConnectionResponse> getDataSetMembers(String aPath) throws ConnectionException;

	ZOSConnectionResponse getDataSetMember(String aDataSetName, String aMemberName) throws ConnectionException;

	ZOSConnectionResponse getDataSet(String aDataSetName) throws ConnectionException;

	ZOSConnectionResponse createDataSetMember(String aDataSetName, String aMemberName) throws ConnectionException;

	void createDataSet(String aDataSetName, DataSetArguments someArguments) throws ConnectionException;

	void createDataSet(String aDataSetName, String aLikeDataSetName, InputStream aContents) throws ConnectionException;

	ByteArrayOutputStream retrieveDataSetMember(String aParentPath, String aName) throws ConnectionException;

	ByteArrayOutputStream retrieveSequentialDataSet(String aDataSetName) throws ConnectionException;

	void saveDataSetMember(String aParentPath, String aName, InputStream aContents) throws ConnectionException;

	void deleteDataSet(String aParentPath, String aName) throws ConnectionException;

	void recallDataSetMember(String aParentPath, String aName) throws ConnectionException;

	/**
	 * The entries of an HFS folder, "." and ".." first; the list may be changed by the caller.
	 */
	List<ZOSConnectionResponse> getHFSChildren(String aPath, boolean showHidden) throws ConnectionException;

	boolean existsHFS(String aPath) throws ConnectionException;

	boolean existsHFSFile(String aFolderPath, String aFileName) throws ConnectionException;

	void createFolderHFS(String aPath) throws ConnectionException;

	void saveFileHFS(String aPath, InputStream aContents, IZOSConstants.FileType aFileType) throws ConnectionException;

	/**
	 * Saves text converted into the given host encoding.
	 */
	void saveFileHFS(String aPath, InputStream aContents, String aHostEncoding) throws ConnectionException;

	ByteArrayOutputStream getFileHFS(String aPath, IZOSConstants.FileType aFileType) throws ConnectionException;

	void deletePathHFS(String aPath) throws ConnectionException;

	/**
	 * @param anOctalPermissions
	 *            as chmod takes them, e.g. "750"
	 */
	void changePermissions(String aPath, String anOctalPermissions) throws ConnectionException;

	List<ZOSConnectionResponse> getJobs(String aName, IZOSConstants.JobStatus aJobStatus, String anOwner) throws ConnectionException;

	/**
	 * The job, or null when there is none with that ID.
	 */
	ZOSConnectionResponse getJob(String aJobID) throws ConnectionException;

	List<ZOSConnectionResponse> getJobSteps(String aJobID) throws ConnectionException;

	ByteArrayOutputStream getJobStepSpool(String aDsName) throws ConnectionException;

	ByteArrayOutputStream getJobSpool(String aJobID) throws ConnectionException;

	ZOSConnectionResponse submitJob(InputStream aJCL) throws ConnectionException;

	/**
	 * Submits the JCL the member (or, with a null member, the data set) holds, waits for the job
	 * to end and answers its spool.
	 */
	ByteArrayOutputStream submitDataSetMember(String aDataSetName, String aMemberName) throws ConnectionException;

	void cancelJob(String aJobID) throws ConnectionException;

	void deleteJob(String aJobID) throws ConnectionException;

	/**
	 * Whether the system serves the view for that user.
	 */
	boolean canPerform(String aView, String aUserID);
}
