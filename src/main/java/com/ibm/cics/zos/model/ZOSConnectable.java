/*
 * Presents a remote host connection as a model of data sets, members, file-system files and
 * folders, and batch jobs. Each public operation usually checks that the current IZOSConnection
 * exists and is connected, calls it, and turns each ZOSConnectionResponse into model objects such
 * as DataEntry, HFSEntry, Member or Job. After a successful change, the registered Listeners get
 * changed(ChangeAction, subject). Rejected credentials (AuthenticationException) go to the
 * HealthListeners, and many methods then return null, an empty list or nothing instead of
 * throwing. setConnection also records each connection with a distinct trimmed configuration ID in
 * previousConnections, which the two disconnect methods and getPreviousConnection read.
 */
package com.ibm.cics.zos.model;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.AbstractConnectable;
import com.ibm.cics.core.comm.AuthenticationException;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.core.comm.IConnection;
import com.ibm.cics.core.comm.IMultiConnectable;
import com.ibm.cics.zos.comm.IZOSConnection;
import com.ibm.cics.zos.comm.IZOSConstants;
import com.ibm.cics.zos.comm.ZOSCommandFailedException;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;
import com.ibm.cics.zos.comm.ZOSExceptionWithPayload;
import com.ibm.cics.zos.comm.ZOSFileNotFoundException;
import com.ibm.cics.zos.comm.ZOSPermissionDeniedException;
import com.ibm.cics.zos.comm.ZOSUnsupportedOperationException;
import com.ibm.cics.zos.model.IZOSConnectable.Listener.ChangeAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class ZOSConnectable extends AbstractConnectable implements IZOSConnectable, IZOSConstants, IMultiConnectable {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. All Rights Reserved."; //$NON-NLS-1$

	/**
	 * Base for custom events with a readable form. Such events can be handed to signalEvent, which
	 * passes any EventObject to listeners as ChangeAction.CUSTOM.
	 */
	public static abstract class ZOSEventObject extends EventObject {

		private static final long serialVersionUID = 1L;
		
		public ZOSEventObject(Object source) {
			super(source);
		}
		
		public abstract String toDisplayString();
		
	}
	
	/**
	 * The base class's connection, typed for host calls. Only setConnection assigns it, and it is
	 * null after setConnection(null). Most operations test it for null and isConnected before each
	 * use.
	 */
	private IZOSConnection zosConnection;
	/**
	 * Told of successful changes in registration order. Since addListener does not check for
	 * duplicates, a listener added twice is notified twice.
	 */
	private List<Listener> listeners = new ArrayList<IZOSConnectable.Listener>();
	/**
	 * Created on the first addListener(HealthListener). While null, no health listener exists, and
	 * both signalConnectionMadeWithBadCredentials and removeListener return at once.
	 */
	private List<HealthListener> healthListeners;
	
	/**
	 * Holds one connection per distinct trimmed configuration ID, in the order the connections
	 * were first set. getPreviousConnection answers the earliest.
	 */
	private List<IConnection> previousConnections = new ArrayList<IConnection>(); 
	
	private static final Debug debug = new Debug(ZOSConnectable.class);
	

	public ZOSConnectable() {
		
		debug.event("<init>", this);
		
	}
	
	/**
	 * Tells the base class which connection type this model needs. setConnection casts to
	 * IZOSConnection, so a connection of any other type fails there with ClassCastException.
	 */
	public Class<? extends IConnection> getConnectionType() {
		return IZOSConnection.class;
	}
	
	/**
	 * super.setConnection runs first so the base class holds the connection even when it is not
	 * added to the history below.
	 */
	public void setConnection(IConnection connection) {
		super.setConnection(connection);
		
		this.zosConnection = (IZOSConnection)connection;
		
		// A null connection clears zosConnection and records nothing in the history.
		if (connection == null) {
			return;
		}
	
		// The history is deduplicated by trimmed configuration ID, and a null ID is compared as
		// the text "null". For example, if " A1 " is recorded and a connection with ID "A1" is
		// set, both trim to "A1". The new connection still becomes current, but the history keeps
		// the earlier object.
		Iterator<IConnection> iter = previousConnections.iterator();
		
		while (iter.hasNext()) {
			IConnection previousConnection = iter.next(); 
			String previousId = previousConnection.getConfiguration().getID() == null ? "null" : previousConnection.getConfiguration().getID().trim();
			String newId = connection.getConfiguration().getID() == null ? "null"	: connection.getConfiguration().getID().trim();
			
			if (previousId.equals(newId)) {
				return;
			}
		}
		
			
		if (connection != null) {
			previousConnections.add(connection);
		}
	}
	
	/**
	 * connectionID is compared with the trimmed configuration ID exactly, so callers must pass it
	 * already trimmed. A null ID is compared as the text "null", as in setConnection.
	 */
	public void disconnect(String connectionID) throws ConnectionException {
		
		// Only the first entry with a matching ID is taken. When nothing matches, remove(null)
		// removes nothing, because setConnection never adds null.
		Iterator<IConnection> iter = previousConnections.iterator();
		IConnection connectionToRemove = null;
		while (iter.hasNext()) {
			IConnection previousConnection = iter.next();
			
			if (String.valueOf(previousConnection.getConfiguration().getID()).trim().equals(String.valueOf(connectionID))) {
				connectionToRemove = previousConnection;
				break;
			}
		}
		
		previousConnections.remove(connectionToRemove);
		
		if (connectionToRemove != null) {
			// Locking on the connection object makes this disconnect wait for any other code that
			// holds the same object's monitor. zosConnection and the base class's connection are
			// left unchanged here, so if the ID is the current connection's, zosConnection still
			// refers to it.
			synchronized (connectionToRemove) {
				connectionToRemove.disconnect();
			}
		}
	}

	
	/**
	 * Reads the current connection before super.disconnect so that its ID is still at hand
	 * afterwards for removing the matching history entry. String.valueOf turns a null ID into
	 * "null", as setConnection does, so such entries still match.
	 */
	public void disconnect() throws ConnectionException {
		IConnection existingConnection = getConnection();
		IConnection connectionToRemove = null;
		super.disconnect();
		if (existingConnection != null) {
			Iterator<IConnection> iter = previousConnections.iterator();
			while (iter.hasNext()) {
				IConnection previousConnection = iter.next();
				
				if (String.valueOf(previousConnection.getConfiguration().getID()).trim().equals(String.valueOf(existingConnection.getConfiguration().getID()).trim())) {
					connectionToRemove = previousConnection;
					break;
				}
			}
			
			previousConnections.remove(connectionToRemove);
			
		}
	}
	
	/**
	 * Answers the listing under a path when there is no member name, including a null path, which
	 * is passed on as null. With a member name, it looks up that single member. It answers the
	 * immutable empty list when not connected, when the lookup finds nothing, or when credentials
	 * are rejected.
	 */
	public List<DataEntry> getDataSetEntries(DataPath dataPath) throws PermissionDeniedException, ConnectionException {
		List<DataEntry> dataSets = Collections.emptyList();
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				if (dataPath == null || dataPath.memberName == null) {
					List<ZOSConnectionResponse> dataSetMembers = zosConnection.getDataSetMembers(dataPath == null ? null : dataPath.getPath());
					dataSets = new ArrayList<DataEntry>(dataSetMembers.size());
					GenerationDataGroup generationDataGroup = null;
					// Generation data groups are folded in by position. After a GDG record, each
					// following entry that shouldIncludeEntry accepts is added to that group, and
					// the first one it refuses ends the group and is listed on its own. For
					// example, [G(GDG), G.V1, G.V2, X] yields [G holding V1 and V2, X] when the
					// first two are accepted.
					for (ZOSConnectionResponse dataSetMember : dataSetMembers) {
						String type = dataSetMember.getAttribute("FILE_DSORG");
						if ("GDG".equals(type)) {
							// The cast relies on DataEntry.newFrom answering a GenerationDataGroup
							// for a record whose FILE_DSORG is "GDG".
							generationDataGroup = (GenerationDataGroup)DataEntry.newFrom(dataSetMember, this);
							dataSets.add(generationDataGroup);
						} else {
							DataEntry dataEntry = DataEntry.newFrom(dataSetMember, this);
							
							if (generationDataGroup != null && generationDataGroup.shouldIncludeEntry(dataEntry)) {
								generationDataGroup.addEntry(dataEntry);
							} else {
								// Once the group is closed, no later entry can join it until
								// another GDG record appears.
								generationDataGroup = null;
								dataSets.add(dataEntry);
							}
						}
					}
					
				} else {
					ZOSConnectionResponse dataSetMember = zosConnection.getDataSetMember(dataPath.dataSetName, dataPath.memberName);
					// A missing member gives the empty list rather than an exception.
					if (dataSetMember != null) {
						dataSets = new ArrayList<DataEntry>(1);
						dataSets.add(DataEntry.newFrom(dataSetMember, this));
					}
				}
			} catch (ZOSPermissionDeniedException e) {
				debug.warning("getDataSetEntries", e.toString(), e);
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				throw e;
			}
		}
		return dataSets;
	}
	
	/**
	 * Unlike getDataSetEntries, this never returns an empty list for a missing connection. It
	 * throws ConnectionException when not connected. Rejected credentials are reported to health
	 * listeners and then rethrown.
	 */
	public List<Member> getMembers(PartitionedDataSet dataSet) throws PermissionDeniedException, ConnectionException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				String path = dataSet.getPath();
				List<ZOSConnectionResponse> dataSetMembers = zosConnection.getDataSetMembers(path);
				List<Member> dataSets = new ArrayList<Member>(dataSetMembers.size());
				for (ZOSConnectionResponse dataSetMember : dataSetMembers) {
					// Only the presence of the raw IS_LOAD_LIBRARY attribute matters, not its
					// value. Any value makes the member a LoadLibraryMember.
					if (dataSetMember.getRawAttribute("IS_LOAD_LIBRARY") == null) {
						dataSets.add(new Member(dataSetMember, this));
					} else {
						dataSets.add(new LoadLibraryMember(dataSetMember, this));
					}
				}
				
				return dataSets;
			} catch (ZOSPermissionDeniedException e) {
				debug.warning("getMembers", e.toString(), e);
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				throw e;
			}
		}
		
		throw new ConnectionException("Couldn't retrieve members of \""+dataSet.getName()+"\" as there was no active connection");
	}
	
	/**
	 * Lists "/" in the order the host returns it, unsorted unlike getChildren. It never throws:
	 * rejected credentials and other connection failures both give the empty list.
	 */
	public List<HFSEntry> getRootChildren(boolean showHiddenFiles) {
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				List<ZOSConnectionResponse> hfsResponses = zosConnection.getHFSChildren("/",showHiddenFiles);
				removeUndesirables(hfsResponses);
				List<HFSEntry> entries = new ArrayList<HFSEntry>(hfsResponses.size());
				for (ZOSConnectionResponse hfsEntry : hfsResponses) {
					entries.add(HFSEntry.newFrom(hfsEntry, this));
				}
				return entries;
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				debug.warning("getRootChildren", e.toString(), e);
				return Collections.emptyList();
			}
		}
		return Collections.emptyList();
	}

	
	/**
	 * Children are sorted by HFSEntryComparator through a TreeSet. Entries the comparator ranks
	 * equal collapse into the first one added. Missing folders and permission failures are turned
	 * into the standard exceptions, other connection failures propagate, and rejected credentials
	 * give the empty list.
	 */
	public List<HFSEntry> getChildren(HFSFolder anHFSFolder, boolean includeHiddenFiles) throws FileNotFoundException, PermissionDeniedException, ConnectionException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				List<ZOSConnectionResponse> hfsResponses = zosConnection.getHFSChildren(anHFSFolder.getPath(), includeHiddenFiles);
				removeUndesirables(hfsResponses);
				TreeSet<HFSEntry> entries = new TreeSet<HFSEntry>(new HFSEntryComparator());
				for (ZOSConnectionResponse hfsEntry : hfsResponses) {
					entries.add(HFSEntry.newFrom(hfsEntry, this));   
				}		
				List<HFSEntry> result = new ArrayList<HFSEntry>(entries.size());		
				for (HFSEntry entry : entries) {
					result.add(entry);
				}
				return result;			
			} catch (ZOSFileNotFoundException e) {
				throw new FileNotFoundException(e.getMessage());
			} catch (ZOSPermissionDeniedException e) {
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				return Collections.emptyList();
			} 
		}
		return Collections.emptyList();
	}	
	
	/**
	 * Called on each rejected-credentials path. It only tells the health listeners and does not
	 * change any state of this object.
	 */
	private void signalConnectionMadeWithBadCredentials() {
		if (healthListeners == null) {
			return;
		}
		
		for (HealthListener listener : healthListeners) {
			listener.connectionMadeWithBadCredentials();
		}
		
	}

	/**
	 * Iterates over an array copy so that removing from the list does not break the loop with
	 * ConcurrentModificationException. The ".", ".." and "..." entries are dropped so they never
	 * become child entries.
	 */
	private void removeUndesirables(List<ZOSConnectionResponse> hfsResponses) {
		for (ZOSConnectionResponse resp : hfsResponses.toArray(new ZOSConnectionResponse[hfsResponses.size()])) {
			String name = resp.getAttribute("NAME");
			if (name.equals(".") ||
					name.equals("..") ||
					name.equals("...")) {
				hfsResponses.remove(resp);
			}
		}
	}
	
	/**
	 * A folder is checked by its full path, and any other entry by its parent path plus its name.
	 * Every failure, including rejected credentials and no connection, gives false, so false does
	 * not tell a missing entry from an unreachable host.
	 */
	public boolean exists(HFSEntry anHFSEntry) {
		boolean exists;
		debug.enter("exists", this, anHFSEntry);
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				if (anHFSEntry instanceof HFSFolder) {
					exists = zosConnection.existsHFS(anHFSEntry.getPath());
				} else {
					exists = zosConnection.existsHFSFile(anHFSEntry.getParent().getPath(), anHFSEntry.getName());
				}
				
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				return false;
			} catch (ConnectionException e) {
				debug.warning("exists", e.toString(), e);
				exists = false;
			}
		} else {
			debug.event("Tried to ask if an HFSEntry exists but wasn't connected", zosConnection, zosConnection != null ? zosConnection.isConnected() : "");
			exists = false;
		}

		debug.exit("exists", exists);
		return exists;
	}
		
	/**
	 * Listeners receive the caller's folder object, not a re-read one; createAndRefresh does the
	 * re-read. With rejected credentials or no connection, nothing is thrown and no listener is
	 * told.
	 */
	public void create(HFSFolder aFolder) throws UpdateFailedException {
		debug.enter("create", aFolder, zosConnection, zosConnection != null ? zosConnection.isConnected() : "");
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				zosConnection.createFolderHFS(aFolder.getPath());	
				//update listeners
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.ADDED, aFolder);
				}
			} catch (ZOSPermissionDeniedException e) {
				throw new UpdatePermissionDeniedException(e, MessageFormat.format(Messages.FolderCreate_failed, aFolder.getName()));
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				debug.warning("create", e.toString(), e);
				throw new UpdateFailedException(e, MessageFormat.format(Messages.FolderCreate_failed, aFolder.getName()));
			}
		}
		debug.exit("create");
	}
	
	/**
	 * After creating the folder, it re-lists the parent, hidden entries included, and keeps the
	 * folder entry whose name matches. If several match, the last one wins. Listeners are told
	 * only when a match is found. The caller's folder is returned when none matches, when
	 * credentials are rejected, or when there is no connection.
	 */
	public HFSFolder createAndRefresh(HFSFolder aFolder) throws UpdateFailedException {
		HFSFolder revisedFolder = null;
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				zosConnection.createFolderHFS(aFolder.getPath());	
				//find the newly created folder among the parent's children
				List<ZOSConnectionResponse> hfsResponses = zosConnection.getHFSChildren(aFolder.getParent().getPath(), true);
				for (ZOSConnectionResponse hfsEntry : hfsResponses) {
					HFSEntry entry = HFSEntry.newFrom(hfsEntry, this);
					if (entry instanceof HFSFolder) {
						if (entry.getName().equals(aFolder.getName())) {
							revisedFolder = (HFSFolder)entry;
						}
					}   
				}
				if (revisedFolder != null) {
					for (Listener listener : listeners) {
						listener.changed(ChangeAction.ADDED, revisedFolder);
					}
				}
			} catch (ZOSPermissionDeniedException e) {
				throw new UpdatePermissionDeniedException(e, MessageFormat.format(Messages.FolderCreate_failed, aFolder.getName()));
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				debug.warning("createAndRefresh", e.toString(), e);
				throw new UpdateFailedException(e, MessageFormat.format(Messages.FolderCreate_failed, aFolder.getName()));
			}
		}
		
		return revisedFolder != null ? revisedFolder : aFolder;
	}
	

	/**
	 * Works like the folder variant but writes the stream as the new file's content. There is no
	 * separate AuthenticationException branch, so rejected credentials fall into the
	 * ConnectionException branch and become UpdateFailedException without any health listener
	 * being told.
	 */
	public HFSFile createAndRefresh(HFSFile aFile, InputStream stream, FileType aFileType) throws UpdateFailedException {
		HFSFile revisedFile = null;
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				zosConnection.saveFileHFS(aFile.getPath(),stream,aFileType);
				List<ZOSConnectionResponse> hfsResponses = zosConnection.getHFSChildren(aFile.getParent().getPath(),true);
				for (ZOSConnectionResponse hfsEntry : hfsResponses) {
					HFSEntry entry = HFSEntry.newFrom(hfsEntry, this);
					if (entry instanceof HFSFile) {
						if (entry.getName().equals(aFile.getName())) {
							revisedFile = (HFSFile)entry;
						}
					}   
				}
				
				if (revisedFile != null) {
					for (Listener listener : listeners) {
						listener.changed(ChangeAction.ADDED, revisedFile);
					}
				}
			} catch (ZOSPermissionDeniedException e) {
				throw new UpdatePermissionDeniedException(e, MessageFormat.format(Messages.FileCreate_failed, aFile.getName()));	
			} catch (ConnectionException e) {
				debug.warning("createAndRefresh", e.toString(), e);
				throw new UpdateFailedException(e, MessageFormat.format(Messages.FileCreate_failed, aFile.getName()));
			}
		}
		
		return revisedFile != null ? revisedFile : aFile;
	}
	
	/**
	 * The cast expects DataEntry.newFrom to yield a DataSet for this response. Any connection
	 * failure other than rejected credentials becomes FileNotFoundException carrying the data set
	 * name. The result is null when not connected or when credentials are rejected.
	 */
	public DataSet getDataSet(String dataSetName) throws FileNotFoundException {
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				ZOSConnectionResponse dataSetResponse = zosConnection.getDataSet(dataSetName);
				return (DataSet) DataEntry.newFrom(dataSetResponse, this);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				return null;
			} catch (ConnectionException e) {
				throw new FileNotFoundException(dataSetName);
			}
		}
		return null;
	}
	
	/**
	 * Asks the host to recall the data set by parent path and name. A missing file or a general
	 * connection failure is only logged.
	 */
	public void recall(MigratedDataSet migratedDataSet) throws FileNotFoundException, PermissionDeniedException {
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				zosConnection.recallDataSetMember(migratedDataSet.getParentPath(), migratedDataSet.getName());
			} catch (ZOSFileNotFoundException e) {
				debug.warning("recall", "File " + migratedDataSet.getPath() + " does not exist " + e.toString(), e);				
			} catch (ZOSPermissionDeniedException e) {
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			}  catch (ConnectionException e) {
				debug.warning("recall", e.toString(), e);
			} finally {
				// The notification sits in finally, so RECALLED is sent after a failed or missing
				// recall too, and even while a PermissionDeniedException is propagating. It is
				// sent only when a connection was present.
				for (ZOSConnectable.Listener listener : listeners) {
					listener.changed(ChangeAction.RECALLED, migratedDataSet);
				}
			}
		}
	}
	
	public DataSet create(IDataSetBuilder aDataSetBuilder) throws UpdateFailedException {
		if (zosConnection != null && zosConnection.isConnected()) {
			
			try {
				// A DataSetCloner creates the data set based on an existing one, and a
				// DataSetBuilder sends its allocation fields. For any other builder type no
				// creation request is sent, but the lookup below still runs.
				if (aDataSetBuilder instanceof DataSetCloner) {
					DataSetCloner builder = (DataSetCloner)aDataSetBuilder;
					zosConnection.createDataSet(builder.getDataSetName(), builder.getBasedOnDataSetPath(), builder.getContents());
				} else if (aDataSetBuilder instanceof DataSetBuilder) {
					DataSetBuilder builder = (DataSetBuilder)aDataSetBuilder;
					String dataSetName = builder.dataSetName;
					IZOSConnection.DataSetArguments dataSetArguments = new IZOSConnection.DataSetArguments();
					dataSetArguments.blockSize = builder.blockSize;
					dataSetArguments.dataClass = builder.dataClass;
					dataSetArguments.dataSetName = builder.dataSetName;
					// Enum-valued fields are converted with toString only when set, so an unset
					// type, format or space unit stays null in the arguments.
					if (builder.datasetType != null) {
						dataSetArguments.datasetType = builder.datasetType.toString();
					}
					dataSetArguments.directoryBlocks = builder.directoryBlocks;
					dataSetArguments.genericUnit = builder.genericUnit;
					dataSetArguments.managementClass = builder.managementClass;
					dataSetArguments.primaryAllocation = builder.primaryAllocation;
					if (builder.format != null) {
						dataSetArguments.recordFormat = builder.format.toString();
					}
					dataSetArguments.recordLength = builder.recordLength;
					dataSetArguments.secondaryAllocation = builder.secondaryAllocation;
					if (builder.spaceUnits != null) {
						dataSetArguments.spaceUnits = builder.spaceUnits.toString();
					}
					dataSetArguments.storageClass = builder.storageClass;
					dataSetArguments.volume = builder.volume;
					zosConnection.createDataSet(dataSetName, dataSetArguments);
				}
								

				// The new data set is read back through getDataSet so that listeners and the
				// caller get the host's view. A FileNotFoundException there is reported as a
				// failed creation of that name.
				try {
					DataSet dataSet = getDataSet(aDataSetBuilder.getDataSetName());
					
					for (Listener listener : listeners) {
						listener.changed(ChangeAction.ADDED, dataSet);
					}
					
					return dataSet;
				} catch (FileNotFoundException e) {
					debug.warning("create", e.toString(), e);
					throw new UpdateFailedException(e, MessageFormat.format(Messages.ExceptionCreate_Data_Set_failed, aDataSetBuilder.getDataSetName()));
				}
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				return null;
			} catch (ConnectionException e) {
				debug.warning("create", e.toString(), e);
				throw new UpdateFailedException(e, MessageFormat.format(Messages.ExceptionCreate_Data_Set_failed, aDataSetBuilder.getDataSetName()));
			}
		}
		return null;
	}
	
	public void save(HFSFile file, InputStream stream, FileType aFileType) throws UpdateFailedException, PermissionDeniedException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				// A text save uses the file's own host encoding when it has one. Otherwise, and
				// for other file types, the FileType decides the transfer. Rejected credentials
				// are swallowed, so no exception is thrown and no listener is told.
				if (aFileType == FileType.ASCII && file.getHostEncoding() != null) {
					
					zosConnection.saveFileHFS(file.getPath(), stream, file.getHostEncoding());
					
				} else {
				
					zosConnection.saveFileHFS(file.getPath(), stream, aFileType);
					
				}
				
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.SAVED, file);
				}	
			} catch (ZOSPermissionDeniedException e) {
				debug.warning("save", e.toString(), e);
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				debug.warning("save", e.toString(), e);
				throw new UpdateFailedException(e, MessageFormat.format(Messages.FileSave_failed, file.getPath()));
			}
		}
	}
	
	/**
	 * Unlike most operations, this one throws when there is no connection: the ConnectionException
	 * raised below is caught and rethrown as UpdateFailedException, like every other connection
	 * failure, after health listeners are told about rejected credentials.
	 */
	public void save(DataEntry file, InputStream stream) throws UpdateFailedException {
		
		try {
			if (zosConnection != null && zosConnection.isConnected()) {
				if (file instanceof Member) {
					Member member = (Member)file;
					zosConnection.saveDataSetMember(member.getParentPath(), member.getName(), stream);
				} else if (file instanceof DataSet) {
					DataSet dataSet = (DataSet)file;
					// A sequential data set needs its stream to be a ByteArrayInputStream, or the
					// cast throws ClassCastException. The loop counts bytes one by one to set the
					// size. reset() then moves back to the stream's mark, which is the start for a
					// fresh stream. For example, an 80-byte stream sets size 80 and is rewound so
					// the save below still sends all 80 bytes.
					if (dataSet instanceof SequentialDataSet) {
						ByteArrayInputStream is = (ByteArrayInputStream)stream;
						int size = 0;
						while (is.read() != -1) {
							size++;
						}
						dataSet.setSize(size);
						is.reset();
						
					}
					
					// A whole data set is saved with a null parent and its full path as the name.
					// Other DataEntry types send nothing, but listeners are still told SAVED.
					zosConnection.saveDataSetMember(null, dataSet.getPath(), stream);
				}
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.SAVED, file);
				}	
				return;
			 } 
			
			throw new ConnectionException("No active connection");
		
		} catch (ConnectionException e) {
			if (e instanceof AuthenticationException) {
				signalConnectionMadeWithBadCredentials();
			}
			debug.warning("save", e.toString(), e);
			throw new UpdateFailedException(e, MessageFormat.format(Messages.FileSave_failed, file.getPath()));
		}

	}
	
	/**
	 * Does no connection check of its own, so callers must check first.
	 */
	private void primDeleteFile(HFSFile anHFSFile) throws ConnectionException {
		zosConnection.deletePathHFS(anHFSFile.getPath());
	}
	
	public void delete(HFSFile anHFSFile) throws UpdateFailedException {
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				primDeleteFile(anHFSFile);
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.DELETED, anHFSFile);
				}
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				debug.warning("delete", e.toString(), e);
				throw new UpdateFailedException(e.getMessage());
			}
		}
	}
	
	/**
	 * octalCharacters must hold at least three digits, for user, group and other. For example,
	 * "754" sets user '7', group '5' and other '4'. The local entry is updated only after the host
	 * accepts the change, so a failure leaves it as it was. Unlike most methods here, rejected
	 * credentials are both reported and thrown as UpdateFailedException.
	 */
	public void chmod(HFSEntry anHFSEntry, String octalCharacters) throws UpdateFailedException {
		debug.enter("chmod", anHFSEntry, octalCharacters);
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				zosConnection.changePermissions(anHFSEntry.getPath(), octalCharacters);
				anHFSEntry.setUserPermission(new HFSPermission(octalCharacters.charAt(0)));
				anHFSEntry.setGroupPermission(new HFSPermission(octalCharacters.charAt(1)));
				anHFSEntry.setOtherPermission(new HFSPermission(octalCharacters.charAt(2)));
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.PERMISSIONS, anHFSEntry);
				}
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				throw new UpdateFailedException(e.getMessage());
			} catch (ConnectionException e) {
				debug.error("chmod", e.toString(), e);
				throw new UpdateFailedException(e.getMessage());
			}
		}	
		debug.exit("chmod");
	}
	
	/**
	 * Removes the folder's contents depth first, including hidden entries, before the folder
	 * itself. A symbolic link is never descended into. A FileNotFoundException while listing is
	 * only logged; rejected credentials and permission denied propagate.
	 */
	private void primDeleteFolder(HFSFolder anHFSFolder) throws ConnectionException, PermissionDeniedException {
		try {
			if (!anHFSFolder.isSymbolicLink()) {
				// getChildren includes hidden entries so that nothing is left behind. It answers
				// an empty list when not connected or when credentials are rejected during
				// listing, and then only the folder itself is sent for deletion.
				List<HFSEntry> children = getChildren(anHFSFolder, true);
				for (HFSEntry child : children) {
					if (child instanceof HFSFile) {
						primDeleteFile((HFSFile)child);
					} else if (child instanceof HFSFolder) {
						primDeleteFolder((HFSFolder)child);
					}
				}
				// The folder is deleted after its contents, so it is empty when its own delete is
				// sent.
				zosConnection.deletePathHFS(anHFSFolder.getPath());
			} else {
				
				//a symbolic link is removed as a file, without touching its target
				primDeleteFile(new HFSFile(this, anHFSFolder.getPath()));
				
			}
		} catch (AuthenticationException e) {
			// delete reports it, and listeners are not told of a folder that is still there
			throw e;
		} catch (FileNotFoundException e) {
			debug.warning("primDeleteFolder", e.toString(), e);
			//ignore
		}
	}
	
	/**
	 * Listeners hear DELETED only after the whole recursive delete has finished. Permission and
	 * connection failures become UpdateFailedException. Rejected credentials are reported and the
	 * method returns without notifying.
	 */
	public void delete(HFSFolder anHFSFolder) throws UpdateFailedException {
		try {
			primDeleteFolder(anHFSFolder);
			for (Listener listener : listeners) {
				listener.changed(ChangeAction.DELETED, anHFSFolder);
			}
		} catch (PermissionDeniedException e) {
			debug.warning("delete", e.toString(), e);
			throw new UpdateFailedException(e.getMessage());
		} catch (AuthenticationException e) {
			signalConnectionMadeWithBadCredentials();
		} catch (ConnectionException e) {
			debug.warning("delete", e.toString(), e);
			throw new UpdateFailedException(e.getMessage());
		}
	}
	
	/**
	 * Returns null when not connected or when credentials are rejected. A missing file becomes
	 * FileNotFoundException with the path. Every other connection failure, not only denied
	 * permission, becomes PermissionDeniedException.
	 */
	public ByteArrayOutputStream getContents(HFSFile file, FileType fileType) throws FileNotFoundException, PermissionDeniedException {
		debug.enter("getContents", this, file, fileType);
		ByteArrayOutputStream stream = null;
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				stream = zosConnection.getFileHFS(file.getPath(), fileType);
			} catch (ZOSFileNotFoundException e) {
				throw new FileNotFoundException(MessageFormat.format(Messages.File_Not_Found, file.getPath(), e.toString()));
			} catch (ZOSPermissionDeniedException e) {
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {		
				throw new PermissionDeniedException(e);
			}
		}
		debug.exit("getContents", stream);
		return stream;
	}
	
	/**
	 * The type is tested in a fixed order, with Member first. A SequentialDataSet also gets its
	 * size set to the byte count read. A MigratedDataSet is recalled first, which sends RECALLED
	 * to listeners even if the recall fails, and is then read like a member. VSAM data and any
	 * other entry are read by parent path and name.
	 */
	public ByteArrayOutputStream getContents(DataEntry file, FileType aFileType) throws FileNotFoundException, PermissionDeniedException, ConnectionException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				if (file instanceof Member) {
					Member member = (Member)file;
					return zosConnection.retrieveDataSetMember(member.getParentPath(), member.getName());
				} else if (file instanceof SequentialDataSet) {
					ByteArrayOutputStream os = zosConnection.retrieveSequentialDataSet(file.getPath());
					((SequentialDataSet)file).setSize(os.toByteArray().length);
					return os;
				} else if (file instanceof MigratedDataSet) {
					MigratedDataSet dataSet = (MigratedDataSet)file;
					recall(dataSet);
					return zosConnection.retrieveDataSetMember(dataSet.getParentPath(), dataSet.getName());
				} else if (file instanceof VSAMData) {
					VSAMData dataSet = (VSAMData)file;
					return zosConnection.retrieveDataSetMember(dataSet.getParentPath(), dataSet.getName());
				}
				
				return zosConnection.retrieveDataSetMember(file.getParentPath(), file.getName());
			} catch(ZOSFileNotFoundException e) {
				throw new FileNotFoundException(MessageFormat.format(Messages.File_Not_Found, file.getPath(), e.toString()));
			} catch (ZOSPermissionDeniedException e) {
				throw new PermissionDeniedException(e);
			} catch (ZOSUnsupportedOperationException e) {
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();	
			}
		}
		
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<Job> getJobs(String aName, JobStatus aJobStatus, String anOwner) throws CommandFailedException, PayloadException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				// Each response becomes one Job, in the host's order.
				List<ZOSConnectionResponse> responses = zosConnection.getJobs(aName, aJobStatus, anOwner);
				List<Job> jobs = new ArrayList<Job>(responses.size());
				for (ZOSConnectionResponse response : responses) {
					jobs.add(new Job(response, this));
				}
				return jobs;
			} catch (ZOSExceptionWithPayload e) {
				throw new PayloadException(e);
			} catch (ZOSCommandFailedException e) {
				throw new CommandFailedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (Exception e) {
				debug.error("getJobs", e);
				return Collections.emptyList();
			}
			
		}
		
		return Collections.emptyList();
	}
	
	/**
	 * Returns null when not connected. A null response or a not-found failure becomes
	 * JobNotFoundException. Rejected credentials have no branch of their own, so they are logged
	 * and rethrown as a ConnectionException without telling health listeners.
	 */
	public IJob getJob(String jobID) throws JobNotFoundException, PermissionDeniedException, ConnectionException {
		IJob job = null;
		debug.enter("getJob", jobID);
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				ZOSConnectionResponse jobResponse = zosConnection.getJob(jobID);
				if (jobResponse == null) {
					debug.event("getJob", jobID, " - null jobResponse");
					throw new JobNotFoundException(jobID);
				}
				job = new Job(jobResponse, this);
			} catch (ZOSFileNotFoundException e) {
				throw new JobNotFoundException(jobID, e);
			} catch (ConnectionException e) {
				debug.warning("getJob", jobID, e);
				throw e;
			}
		}
		debug.exit("getJob", job);
		return job;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public List<JobStep> getSteps(Job aJob) throws PermissionDeniedException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				// Each step response must report JOB_SPOOL_FILES_AVAILABLE as true. The first one
				// that does not stops the whole listing with a PermissionDeniedException naming
				// the job ID, and steps already built are dropped. Other connection failures give
				// the empty list.
				List<ZOSConnectionResponse> responses = zosConnection.getJobSteps(aJob.getId());
				List<JobStep> jobSteps = new ArrayList<JobStep>(responses.size());
				for (ZOSConnectionResponse response : responses) {
					if (response.getBooleanValue("JOB_SPOOL_FILES_AVAILABLE")) {
						jobSteps.add(new JobStep(response, this));
					} else {
						throw new PermissionDeniedException(new ZOSPermissionDeniedException(MessageFormat.format(Messages.Unable_To_Get_Spool_Files,
								aJob.getId())));
					}
				}
				return jobSteps;
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				debug.warning("getSteps", e.toString(), e);
				return Collections.emptyList();
			}
			
		}
		return Collections.emptyList();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IJobDetails submitJob(DataEntry dataEntry) throws FileNotFoundException, ConnectionException, PermissionDeniedException {
		if (zosConnection != null && zosConnection.isConnected()) {
			// The entry is read as text with getContents, which may recall a migrated data set
			// first. The bytes are then re-wrapped as an input stream for submission.
			ByteArrayOutputStream byteArrayOutputStream = getContents(dataEntry, FileType.ASCII);
			// getContents answers null once it has reported rejected credentials; nothing is
			// submitted then.
			if (byteArrayOutputStream == null) {
				return null;
			}
			InputStream stream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
			ZOSConnectionResponse submitJob = zosConnection.submitJob(stream);
			// fireSubmitted turns the submission response into JobDetails and notifies listeners.
			return fireSubmitted(submitJob);
		} 
		return null;
	}
	
	public IJobDetails submitJob(String jcl) throws ConnectionException {
		if (zosConnection != null && zosConnection.isConnected()) {
			// getBytes() encodes the JCL with the platform's default charset, so the bytes sent
			// depend on the JVM's default encoding.
			InputStream stream = new ByteArrayInputStream(jcl.getBytes());
			ZOSConnectionResponse submitJob = zosConnection.submitJob(stream);
			return fireSubmitted(submitJob);
		} 
		return null;
	}

	@Deprecated
	public IJobDetails fireSubmitted(ZOSConnectionResponse submitJob) {
		submitJob.addAttribute("JOB_STATUS", "ACTIVE");
		
		String jobName = submitJob.getAttribute("JOB_NAME");
		String jobID = submitJob.getAttribute("JOB_ID");
		String jobUser = submitJob.getAttribute("JOB_USER");
		JobDetails jobDetails = new JobDetails(jobName,jobID,jobUser);
		
		//short pause before notifying listeners of the submission
		try {
			// The calling thread blocks for 500 milliseconds before listeners are told. An
			// interrupt ends the pause early, and notification still goes ahead.
			Thread.sleep(500);
		} catch (InterruptedException ignore) {}
		
		for (Listener listener : listeners) {
			listener.changed(ChangeAction.SUBMITTED, jobDetails);
		}
		return jobDetails;
	}
	
	public ByteArrayOutputStream synchronousSubmitJob(DataEntry file) throws FileNotFoundException, ConnectionException, PermissionDeniedException {
		
		// Submits on the host and returns its output stream. A member is sent as parent path plus
		// name, and a data set as its path with a null member. A MigratedDataSet, any other type,
		// or no connection gives null. Rejected credentials are reported and rethrown.
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				if (file instanceof Member) {
					Member member = (Member)file;
					return zosConnection.submitDataSetMember(member.getParentPath(), member.getName());
				} else if (file instanceof DataSet) {
					return zosConnection.submitDataSetMember(((DataSet)file).getPath(), null);
				} else if (file instanceof MigratedDataSet) {
				}
			} catch(ZOSFileNotFoundException e) {
				throw new FileNotFoundException(MessageFormat.format(Messages.File_Not_Found, file.getPath(), e.toString()));
			} catch (ZOSPermissionDeniedException e) {
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				throw e;
			} catch (ConnectionException e) {
				debug.warning("synchronousSubmitJob", e.toString(), e);
				throw e;
			}
		} 
		
		return null;
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void delete(IJob aJob) throws ConnectionException {
		// Not connected means a silent return. Rejected credentials are reported and swallowed,
		// and other connection failures propagate. Listeners hear DELETED only after the host call
		// succeeds.
		try {
			if (zosConnection != null && zosConnection.isConnected()) {
				zosConnection.deleteJob(aJob.getId());
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.DELETED, aJob);
				}
				return;
			} 
		} catch (AuthenticationException e) {
			signalConnectionMadeWithBadCredentials();
		} 
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void cancel(IJob aJob) throws ConnectionException {
		// Same pattern as delete(IJob): silent when not connected, rejected credentials swallowed,
		// and CANCELLED sent only after a successful cancel.
		try {
			if (zosConnection != null && zosConnection.isConnected()) {
				zosConnection.cancelJob(aJob.getId());
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.CANCELLED, aJob);
				}
				return;
			} 
		} catch (AuthenticationException e) {
			signalConnectionMadeWithBadCredentials();
		} 
	}
	
	/**
	 * return the ByteArrayOutputStream representing the spool of the supplied job.  Null is returned if there is no
	 * active connection or the credentials were rejected.
	 * {@inheritDoc}
	 */
	public ByteArrayOutputStream getSpool(Job aJob) throws FileNotFoundException, PermissionDeniedException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				return zosConnection.getJobSpool(aJob.getId());
			} catch (ZOSFileNotFoundException e) {
				debug.warning("getSpool", e.toString(), e);
				throw new FileNotFoundException(e.getMessage());
			} catch (ZOSPermissionDeniedException e) {
				debug.warning("getSpool", e.toString(), e);
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				// A general connection failure is reported as a missing file with the same
				// message.
				debug.warning("getSpool", e.toString(), e);
				throw new FileNotFoundException(e.getMessage());
			}
		} 
		
		return null;
	}
	
	/**
	 * return the ByteArrayOutputStream representing the spool of the supplied job step.  Null is returned if there is no
	 * active connection or the credentials were rejected.
	 * {@inheritDoc}
	 */
	public ByteArrayOutputStream getSpool(IJobStep jobStep) throws FileNotFoundException, PermissionDeniedException, GetFailedException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				return zosConnection.getJobStepSpool(jobStep.getDsName());
			} catch (ZOSFileNotFoundException e) {
				debug.warning("getSpool", e.toString(), e);
				throw new FileNotFoundException(e.getMessage());
			} catch (ZOSPermissionDeniedException e) {
				debug.warning("getSpool", e.toString(), e);
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				debug.warning("getSpool", e.toString(), e);
				// A failure whose message starts with "CPH" and whose cause's simple class name is
				// SpoolException gives a GetFailedException with an empty message. Any other
				// failure names the step as jobID:dsName. For example, job ID "J1" and data set
				// "A.B" give "J1:A.B".
				if (e.getMessage() != null && e.getMessage().startsWith("CPH") && e.getCause() != null && "SpoolException".equals(e.getCause().getClass().getSimpleName())) {
					throw new GetFailedException(e, "");
				} else {
					throw new GetFailedException(e, jobStep.getJobID()+":"+jobStep.getDsName());
				}
			}
		} 
		
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void delete(DataEntry aDataEntry) throws ConnectionException, PermissionDeniedException, UnsupportedOperationException {
		
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				// VSAMData is tested before DataSet, so VSAM entries are refused even if they are
				// also DataSets. Migrated data sets and entries of any other type are refused too.
				// A refusal throws before any host call, so no listener is told.
				if (aDataEntry instanceof Member) {
					Member member = (Member)aDataEntry;
					zosConnection.deleteDataSet(member.getParentPath(), member.getName());
				} else if (aDataEntry instanceof VSAMData) {
					
					throw new UnsupportedOperationException("Unable to delete VSAM Data");
					
				} else if (aDataEntry instanceof DataSet) {
					DataSet dataSet = (DataSet)aDataEntry;
					// Whole data sets are deleted by parent path and name, the same call as for
					// members.
					zosConnection.deleteDataSet(dataSet.getParentPath(), dataSet.getName());
				} else if (aDataEntry instanceof MigratedDataSet) {

					throw new UnsupportedOperationException("Unable to delete migrated data sets");
				
				} else {
					
					throw new UnsupportedOperationException("Unable to delete entry as it is not a data set or a data set member");
					
				}
				
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.DELETED, aDataEntry);
				}
				return;
			} catch (ZOSPermissionDeniedException e) {
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
			} catch (ConnectionException e) {
				debug.warning("delete", e.toString(), e);
				throw e;
			}
		} 
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void addListener(Listener aListener) {
		// Added without a duplicate check, and removeListener removes only one occurrence per
		// call.
		listeners.add(aListener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void removeListener(Listener aListener) {
		listeners.remove(aListener);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean canPerform(String actionID, String ID) {
		// Answers false whenever there is no live connection. Otherwise the host connection
		// decides.
		if (zosConnection != null && zosConnection.isConnected()) {
			return zosConnection.canPerform(actionID, ID);
		} 
		return false;
		
	}
	
	/**
	 * Needs no connection and forwards any event as ChangeAction.CUSTOM.
	 */
	public void signalEvent(EventObject anEventObject) {
		
		for (Listener listener : listeners) {
			listener.changed(ChangeAction.CUSTOM, anEventObject);
		}
		
	}

	public Member create(DataSetMemberBuilder dataSetMemberBuilder) throws PermissionDeniedException, UpdateFailedException {
		if (zosConnection != null && zosConnection.isConnected()) {
			
			try {
				// The member is built from the host's creation response rather than from the
				// builder, so listeners see the host's attributes. Returns null when not connected
				// or when credentials are rejected.
				ZOSConnectionResponse response = zosConnection.createDataSetMember(dataSetMemberBuilder.dataSet.getPath(), dataSetMemberBuilder.memberName);
				Member newMember = new Member(response, this);
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.ADDED, newMember);
				}
				return newMember;
			} catch (ZOSPermissionDeniedException e) {
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				return null;
			} catch (ConnectionException e) {
				debug.warning("create", e.toString(), e);
				throw new UpdateFailedException(e.getMessage());
			}
		}
		
		return null;
	}

	public Member getDataSetMember(PartitionedDataSet dataSet, String memberName) throws FileNotFoundException, PermissionDeniedException, ConnectionException {
		if (zosConnection != null && zosConnection.isConnected()) {
			try {
				// Looks the member up by the data set's full path, not its plain path. Like
				// getMembers, it throws ConnectionException when not connected, and it rethrows
				// rejected credentials after reporting them.
				ZOSConnectionResponse response = zosConnection.getDataSetMember(dataSet.getFullPath(), memberName);
				return new Member(response, this);
			} catch (ZOSFileNotFoundException e) {
				throw new FileNotFoundException(e.getMessage());
			} catch (ZOSPermissionDeniedException e) {
				throw new PermissionDeniedException(e);
			} catch (AuthenticationException e) {
				signalConnectionMadeWithBadCredentials();
				throw e;
			}
		}
		
		throw new ConnectionException("Couldn't retrieve details of member \""+memberName+"\" from dataset \""+dataSet.getName()+"\" as there was no active connection");
	}

	/**
	 * The list is created lazily here, so health listeners cost nothing until the first one is
	 * registered.
	 */
	public void addListener(HealthListener aListener) {
		if (healthListeners == null) {
			healthListeners =  new ArrayList<HealthListener>();
		}
		healthListeners.add(aListener);
	}

	public void removeListener(HealthListener aListener) {
		if (healthListeners == null) {
			return;
		}
		healthListeners.remove(aListener);

	}
	
	/**
	 * Re-reads the folder from its parent's listing, hidden entries included, and sends CHANGED
	 * when found. Unlike createAndRefresh, it returns null rather than the argument when no match
	 * is found or when credentials are rejected. Failures use the folder-creation message text.
	 */
	public HFSFolder refresh(HFSFolder aFolder) throws UpdateFailedException {
		HFSFolder revisedFolder = null;
		try {
			//find the folder among the parent's children
			List<ZOSConnectionResponse> hfsResponses = zosConnection.getHFSChildren(aFolder.getParent().getPath(), true);
			for (ZOSConnectionResponse hfsEntry : hfsResponses) {
				HFSEntry entry = HFSEntry.newFrom(hfsEntry, this);
				if (entry instanceof HFSFolder) {
					if (entry.getName().equals(aFolder.getName())) {
						revisedFolder = (HFSFolder)entry;
					}
				}   
			}
			if (revisedFolder != null) {
				for (Listener listener : listeners) {
					listener.changed(ChangeAction.CHANGED, revisedFolder);
				}
				return revisedFolder;
			}
		} catch (ZOSPermissionDeniedException e) {
			throw new UpdatePermissionDeniedException(e, MessageFormat.format(Messages.FolderCreate_failed, aFolder.getName()));
		} catch (AuthenticationException e) {
			signalConnectionMadeWithBadCredentials();
		} catch (ConnectionException e) {
			debug.warning("refresh", e.toString(), e);
			throw new UpdateFailedException(e, MessageFormat.format(Messages.FolderCreate_failed, aFolder.getName()));
		}
		
		return revisedFolder;
	}

	/**
	 * Answers the earliest connection still recorded, or null when the history is empty. Entries
	 * leave the history only through the disconnect methods.
	 */
	public IConnection getPreviousConnection() {
		
		if (previousConnections.size() > 0) {
			return previousConnections.get(0);
		}
		return null;
	}

}
