package com.ibm.cics.zos.model;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.zos.comm.IZOSConstants;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.EventObject;
import java.util.List;

/**
 * Provides access to z/OS entities such as data sets, HFS entries and jobs.
 * 
 */
public interface IZOSConnectable extends IZOS {

	/**
	 * This is a compile-time constant, so classes using it hold a copy of the value and must be
	 * recompiled if it changes.
	 */
	public final static String CATEGORY_ID = "com.ibm.cics.zos.comm.connection"; //$NON-NLS-1$

	/**
	 * Listens for changes to the model
	 */
	public interface Listener {
		/**
		 * Changes as listed in {@link ChangeAction}
		 * 
		 * @param action
		 * @param container
		 */
		public void changed(ChangeAction action, Object container);

		/**
		 * Valid types of change
		 */
		public enum ChangeAction {
			/**
			 * Listeners get one of these with the affected object as container. A switch over this
			 * enum without a default ignores constants added later.
			 */
			DELETED, ADDED, CHANGED, SUBMITTED, RECALLED, SAVED, PERMISSIONS, CUSTOM, CANCELLED
		};
	}

	/**
	 * Listens for changes in the health of this object
	 */
	interface HealthListener {
		/**
		 * Callback for the connectable when it has determined that the authentication information provided is
		 * incorrect
		 */
		void connectionMadeWithBadCredentials();
	}

	/**
	 * Get the data entries for the given path.
	 * 
	 * @param path
	 *            the path to retrieve the entries for
	 * @return the list of data entries
	 * @throws ConnectionException
	 * @throws PermissionDeniedException
	 */
	public List<DataEntry> getDataSetEntries(DataPath path) throws PermissionDeniedException, ConnectionException;

	/**
	 * Delete the entry from the file system.
	 *
	 * @param dataEntry
	 *            name of data (dataset or member) to delete.
	 * @throws ConnectionException
	 * @throws PermissionDeniedException
	 * @throws UnsupportedOperationException
	 */
	public void delete(DataEntry dataEntry) throws ConnectionException, PermissionDeniedException, UnsupportedOperationException;

	/**
	 * Create data set on z/OS system or throw an exception.
	 *
	 * @param builder
	 *            the builder describing the data set to create
	 * @throws UpdateFailedException
	 *             if unable to create data set
	 * @return The newly created {@link DataSet}
	 */
	public DataSet create(IDataSetBuilder builder) throws UpdateFailedException;

	/**
	 * Create a member on z/OS or throw an exception.
	 * 
	 * @param builder
	 * @return
	 * @throws UpdateFailedException
	 */
	public Member create(DataSetMemberBuilder builder) throws PermissionDeniedException, UpdateFailedException;

	/**
	 * Return the data set with the given name.
	 * 
	 * @param dsName
	 * @return the DataSet
	 * @throws FileNotFoundException
	 */
	public DataSet getDataSet(String dsName) throws FileNotFoundException;

	/**
	 * Return the member with the given name of a partitioned data set.
	 * 
	 * @param dataSet
	 * @param memberName
	 * @return the Member
	 * @throws FileNotFoundException
	 * @throws PermissionDeniedException
	 * @throws ConnectionException
	 */
	public Member getDataSetMember(PartitionedDataSet dataSet, String memberName) throws FileNotFoundException, PermissionDeniedException, ConnectionException;

	/**
	 * Recall a given migrated data set.
	 * 
	 * @param mds
	 * @throws FileNotFoundException
	 * @throws PermissionDeniedException
	 */
	void recall(MigratedDataSet mds) throws FileNotFoundException, PermissionDeniedException;

	/**
	 * Get the contents of the given folder and return as a List of HFSEntry's
	 * 
	 * Callers should use {@link #refresh(HFSFolder)} if they expect to be retrieving the latest copy of data which may
	 * exist on z/OS.
	 * 
	 * @param folder
	 *            this is an HFSFolder representing the container
	 * @param includeHiddenFiles
	 *            boolean representing whether hidden entries, whose names start with a dot, are listed too.
	 * 
	 * @return a List of HFSEntry's representing the children.
	 * @throws ConnectionException
	 */
	List<HFSEntry> getChildren(HFSFolder folder, boolean includeHiddenFiles) throws FileNotFoundException, PermissionDeniedException,
			ConnectionException;

	/**
	 * Get the top-level or root list of stored objects
	 * 
	 * @return the list of objects
	 */
	List<HFSEntry> getRootChildren(boolean showHiddenFiles);

	/**
	 * Checks to see if an entry exists on z/OS
	 * 
	 * @param hfsEntry
	 * @return
	 */
	boolean exists(HFSEntry hfsEntry);

	/**
	 * Create a folder
	 * 
	 * @param hfsFolder
	 *            the folder to create.
	 */
	void create(HFSFolder hfsFolder) throws UpdateFailedException;

	/**
	 * Create a HFS folder or throw an exception. This may update metadata associated with the object, e.g. last used
	 * date
	 * 
	 * @throws UpdateFailedException
	 */
	public HFSFolder createAndRefresh(HFSFolder folder) throws UpdateFailedException;

	/**
	 * Create a new file and store the contents of the input stream in it.
	 * 
	 * @param hfsFile
	 *            the file to create, which will not yet exist on z/OS
	 * @param data
	 *            the data to save
	 * @param filetype
	 *            the type of transfer to use
	 * 
	 * @return the resulting HFSFile
	 * @throws UpdateFailedException
	 *             if the file couldn't be created
	 */
	public HFSFile createAndRefresh(HFSFile hfsFile, InputStream data, IZOSConstants.FileType filetype) throws UpdateFailedException;

	/**
	 * Delete a folder, which must be being managed by this connectable
	 * 
	 * @param hfsFolder
	 *            the folder to delete
	 * @throws UpdateFailedException
	 *             if the folder couldn't be deleted
	 */
	void delete(HFSFolder hfsFolder) throws UpdateFailedException;

	/**
	 * Delete a file, which must be being managed by this connectable
	 * 
	 * @param hfsFile
	 *            the file to delete
	 */
	void delete(HFSFile hfsFile) throws UpdateFailedException;

	/**
	 * Change the permissions of a HFS entry. This method may be used on files or folders, removing the need for
	 * separate methods for these operations
	 * 
	 * @param entry
	 *            the HFS entry to change permissions on.
	 * @param permissions
	 *            the permissions to change this to
	 */
	void chmod(HFSEntry entry, String permissions) throws UpdateFailedException;

	/**
	 * Get the contents of a file as a byte array stream.
	 * 
	 * @param file
	 *            the file to read
	 * @param fileType
	 *            the type of transfer to use
	 * @return file contents as ByteArrayOutputStream
	 * @throws FileNotFoundException
	 * @throws PermissionDeniedException
	 */
	public ByteArrayOutputStream getContents(HFSFile file, IZOSConstants.FileType fileType) throws FileNotFoundException,
			PermissionDeniedException;

	/**
	 * Save the contents of a file.
	 * 
	 * @param file
	 *            the file to save
	 * @param newFileContents
	 *            to set on ZOS
	 * @param fileType
	 *            the type of transfer to use
	 * @throws UpdateFailedException
	 * @throws PermissionDeniedException
	 */
	void save(HFSFile file, InputStream newFileContents, IZOSConstants.FileType fileType) throws UpdateFailedException, PermissionDeniedException;

	/**
	 * Search the available jobs.
	 * 
	 * @param searchString
	 *            a String used to filter the jobs
	 * @param jobStatus
	 *            the status of the jobs to return
	 * @param owner
	 *            the owner of the jobs to return
	 * @return a List of Jobs matching the search string, which may be empty.
	 * @throws CommandFailedException
	 *             if the command performed on z/OS failed
	 * @throws PayloadException
	 */
	List<Job> getJobs(String searchString, IZOSConstants.JobStatus jobStatus, String owner) throws CommandFailedException, PayloadException;

	/**
	 * Get the steps of the job
	 * 
	 * @param job
	 *            The job to lookup steps on
	 * @return a List of JobSteps (which may be an empty list)
	 * @throws PermissionDeniedException
	 *             if access permissions prevent retrieving the steps
	 */
	List<JobStep> getSteps(Job job) throws PermissionDeniedException;

	/**
	 * Obtain the job which has the given job id
	 *
	 * @param jobID
	 *            job id of the job to lookup
	 * @throws PermissionDeniedException
	 *             if the user does not have sufficient permissions to retrieve the job
	 * @throws JobNotFoundException
	 *             if the job could not be found on z/OS
	 * @throws ConnectionException
	 *             if there is a problem communicating with z/OS
	 */
	IJob getJob(String jobID) throws JobNotFoundException, PermissionDeniedException, ConnectionException;

	/**
	 * Retrieve the spool contents (job log.)
	 * 
	 * @param job
	 *            The job to search for
	 * @return the spool as a ByteArrayOutputStream
	 * @throws GetFailedException
	 *             if get fails
	 * @throws PermissionDeniedException
	 *             if the user does not have sufficient permissions to retrieve the job
	 * @throws FileNotFoundException
	 *             if the job spool could not be found on z/OS
	 */
	ByteArrayOutputStream getSpool(Job job) throws FileNotFoundException, PermissionDeniedException, GetFailedException;

	/**
	 * Retrieve the spool contents (job step log.)
	 * 
	 * @param jobStep
	 *            The job step to search for
	 * @return the spool as a ByteArrayOutputStream
	 * @throws GetFailedException
	 *             if get fails
	 * @throws PermissionDeniedException
	 *             if the user does not have sufficient permissions to retrieve the job step
	 * @throws FileNotFoundException
	 *             if the job spool could not be found on z/OS
	 */
	ByteArrayOutputStream getSpool(IJobStep jobStep) throws FileNotFoundException, PermissionDeniedException, GetFailedException;

	/**
	 * Submit job on ZOS system.
	 * 
	 * @param dataEntry
	 *            The dataset or member to submit
	 * @throws ConnectionException
	 * @throws FileNotFoundException
	 * @throws PermissionDeniedException
	 */
	public IJobDetails submitJob(DataEntry dataEntry) throws FileNotFoundException, ConnectionException, PermissionDeniedException;

	/**
	 * Synchronous submit job on ZOS system, waiting till job is complete.
	 * 
	 * @param dataEntry
	 *            the dataset to be submitted
	 * @throws ConnectionException
	 * @throws PermissionDeniedException
	 * @throws FileNotFoundException
	 */
	public ByteArrayOutputStream synchronousSubmitJob(DataEntry dataEntry) throws FileNotFoundException, ConnectionException,
			PermissionDeniedException;

	/**
	 * Submit the given JCL as a job on ZOS system.
	 * 
	 * @param jcl
	 *            the JCL to submit
	 * @throws ConnectionException
	 */
	public IJobDetails submitJob(String jcl) throws ConnectionException;

	/**
	 * Delete a job.
	 *
	 * @param ijob
	 * @throws ConnectionException
	 */
	void delete(IJob ijob) throws ConnectionException;

	/**
	 * Cancel job
	 *
	 * @param job
	 *            job object to cancel
	 * @throws ConnectionException
	 * @throws PermissionDeniedException
	 * @throws JobNotFoundException
	 */
	public void cancel(IJob job) throws ConnectionException, JobNotFoundException, PermissionDeniedException;

	/**
	 * Both addListener overloads take a reference, so a bare null argument does not compile
	 * without a cast.
	 */
	void addListener(Listener listener);

	void removeListener(Listener listener);

	void addListener(HealthListener healthListener);

	void removeListener(HealthListener healthListener);

	/**
	 * Queries whether this ZOS server can perform a given operation
	 * 
	 * @param view
	 *            which applies to the operation.
	 * @param userID
	 *            to check
	 * @return true if this ZOS server can perform this operation. Otherwise, false
	 */
	boolean canPerform(String view, String userID);

	/**
	 * Refresh a folder and its children from z/OS
	 * 
	 * @param hfsParent
	 *            the folder to refresh
	 * @return
	 * @throws UpdateFailedException
	 *             if the refresh couldn't be performed because of an error
	 * @throws UpdatePermissionDeniedException
	 *             if access permissions prevent retrieving the refresh
	 */
	public HFSFolder refresh(HFSFolder hfsParent) throws UpdatePermissionDeniedException, UpdateFailedException;

	/**
	 * Signal an event to the registered listeners. This may be used to indicate that custom data has been updated.
	 * 
	 * @param event
	 */
	void signalEvent(EventObject event);

}
