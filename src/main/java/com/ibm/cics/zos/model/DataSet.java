/*
 * Models one data set's attributes, filled from a connection response or left empty when built
 * from a name alone. Several getters fill in missing values lazily: when a value is null, zero,
 * empty or UNKNOWN they call updateModel. updateModel fetches a fresh DataSet for the same path
 * through the connectable and copies its fields in with refreshFrom. The inherited
 * allowModelUpdate flag guards this: it is switched off on the fetched copy so the copy does not
 * fetch in turn, and off on this object once its model is complete. equals and hashCode read
 * fields directly, so neither triggers a fetch.
 */
package com.ibm.cics.zos.model;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;

import java.io.FileNotFoundException;
import java.util.Date;

public class DataSet extends DataEntry {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Corp 5655EX1 (c) Copyright Example Corp. 2011, 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public enum SpaceUnits {
		UNKNOWN, 
		BLOCKS,
		CYLINDERS,
		TRACKS
	};

	public enum RecordFormat {
		F,
		FM,
		FA,
		FS,
		FSA,
		FSM,
		
		FB,
		FBM,
		FBA,
		FBS,
		FBSM,
		FBSA,
		
		V,
		VM,
		VA,
		VS,
		VSM,
		VSA,
		
		VB,		
		VBM,
		VBA,
		VBS,
		VBSA,		
		VBSM,
		
		U,
		UA,
		UM,

		NONE,		
		QUESTIONMARK,
		UNKNOWN; 	// any invalid value is recorded as unknown

		/**
		 * null gives UNKNOWN, "?" gives QUESTIONMARK, and an exact constant name such as "FB"
		 * gives that constant. Anything else, such as "fb", makes valueOf throw
		 * IllegalArgumentException, which is caught here to give UNKNOWN.
		 */
		public static RecordFormat getRecordFormat(String name) {
			if (name == null) {
				return UNKNOWN;
			}
			try {
				if (name.equals("?")) {
					return QUESTIONMARK;
				}
				return RecordFormat.valueOf(name);
			} catch (Exception e) {
				return UNKNOWN;
			}
		}

	};

	public interface Organization {
		/**
		 * Compared with String.equals against the FILE_DSORG text, so POE must match the spelling
		 * "PO-E".
		 */
		public final static String PO = "PO";
		public final static String POE = "PO-E";
		public final static String PS = "PS";
		public final static String VSAM = "VSAM";
		public final static String NONE = "NONE";
		public final static String UNKNOWN = "UNKNOWN";
		public final static String DA = "DA";
		public final static String PATH = "PATH";	
	}

	public enum NewDatasetType {UNKNOWN, PDS, PDSE, PS}; 

	private static final Debug DEBUG = new Debug(DataSet.class);

	private int numberOfExtents;

	private Date referredDate;

	// data set organization, e.g. PO, PO-E or PS
	private String organization;

	private Integer blockSize;

	private Integer recordLength;

	private RecordFormat recordFormat;

	private String unit;

	private String volumeName;

	private int allocated;

	/**
	 * Not read from the response; it is set only through setSize, and getSize calls updateModel
	 * while it is 0.
	 */
	private int size;

	/*
	 * From a connection response with a summary of the dataset entry.
	 */

	public DataSet(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		super(dataSetMember.getAttribute("FILE_HLQ"), dataSetMember.getAttribute("FILE_NAME"),
				aConnectable);
		DEBUG.enter("DataSet", dataSetMember, aConnectable);
			setUnit(dataSetMember.getAttribute("FILE_UNIT"));

		String recordFormatStr = dataSetMember.getAttribute("FILE_RECORD_FORMAT");
		setRecordFormat(RecordFormat.getRecordFormat(recordFormatStr));

			setRecordLength(dataSetMember.getIntegerAttribute("FILE_RECORD_LENGTH"));

		setBlockSize(dataSetMember.getIntegerAttribute("FILE_BLOCK_SIZE"));

		String organizationStr = dataSetMember.getAttribute("FILE_DSORG");
		// A missing organization is stored as "UNKNOWN", which is not empty, so getOrganization
		// never fetches for a data set built from a response.
		if (organizationStr == null) {
			organizationStr = Organization.UNKNOWN;
		}
		setOrganization(organizationStr);

		setVolumeName(dataSetMember.getAttribute("FILE_VOLUME"));

		setReferredDate(dataSetMember.getDateAttribute("FILE_REFERRED_DATE"));
		setNumberOfExtents(dataSetMember.getIntegerAttribute("FILE_EXT"));

			setAllocated(dataSetMember.getIntegerAttribute("FILE_ALLOCATED"));

		DEBUG.exit("DataSet");

	}
	
	public DataSet(String dataSetName, IZOSConnectable aConnectable) {
		// Leaves every attribute null or 0, so the first lazy getter call fetches the full model
		// if updates are allowed.
		super(null, dataSetName, aConnectable);
		DEBUG.enter("DataSet", dataSetName, aConnectable);
		DEBUG.exit("DataSet");
	}

	public void setAllocated(int anAllocated) {
		this.allocated = anAllocated;
	}
	
	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		if (size == 0) {
			updateModel();
		}
		return size;
	}
	
	
	public int getAllocated() {
		return allocated;
	}

	public Date getLastUsedDate() {
		return referredDate;
	}

	public Integer getBlockSize() {	
		// Zero is treated as missing. After a fetch the result can still be null or 0 if updates
		// are not allowed or the host returns nothing.
		if (blockSize==null || blockSize==0) {
			updateModel();
		}
		return blockSize;
	}


	public String getVolumeName() {
		if (volumeName==null || volumeName.length()==0) {
			updateModel();
		}
		return volumeName;
	}

	public String getUnit() {
		return unit;
	}

	public Integer getRecordLength() {
			if (recordLength==null || recordLength==0) {
				updateModel();
			}
			return recordLength;
	}	

	public RecordFormat getRecordFormat() {
			// Only null and UNKNOWN trigger a fetch; QUESTIONMARK and NONE count as known values.
			if (recordFormat==null || recordFormat==RecordFormat.UNKNOWN){
				updateModel();
			} 
			return recordFormat;
	}

	public String getOrganization() {
		
		if (organization==null || organization.length()==0) {
			updateModel();
		}		
		return organization;
	}

	
	private void setNumberOfExtents(int aNumberOfExtents) {
		this.numberOfExtents = aNumberOfExtents;
	}

	public int getNumberOfExtents() {
		return numberOfExtents;
	}

	private void setReferredDate(Date aDate) {
		this.referredDate = aDate;
	}

	private void setOrganization(String anOrganization) {
		this.organization = anOrganization;
	}

	private void setBlockSize(Integer aBlockSize) {
		this.blockSize = aBlockSize;
	}

	private void setRecordLength(Integer aRecordLength) {
		this.recordLength = aRecordLength;
	}

	private void setRecordFormat(RecordFormat aRecordFormat) {
		this.recordFormat = aRecordFormat;
	}

	private void setUnit(String aUnit) {
		this.unit = aUnit;
	}

	private void setVolumeName(String aVolumeName) {
		this.volumeName = aVolumeName;
	}

	/**
	 * Gives the same text as getPath; updateModel uses it as the lookup key for the fresh copy.
	 */
	public String getFullPath() {

		StringBuffer fullPath = new StringBuffer();

		fullPath.append(getPath());

		return fullPath.toString();
	}

	
	/**
	 * Reads through the other instance's getters, which would themselves try to fetch if its flag
	 * were on, so updateModel turns that flag off first. Name and parent path are copied too, so
	 * this object's path and equality can change.
	 */
	public void refreshFrom(DataSet ds) {
		DEBUG.enter("refreshFrom", ds);
		
		setName(ds.getName());
		setParentPath(ds.getParentPath());

		 setUnit(ds.getUnit());
		
		setRecordFormat(ds.getRecordFormat());

		setRecordLength(ds.getRecordLength());
		
		setBlockSize(ds.getBlockSize());
		
		setOrganization(ds.getOrganization());
		
		setVolumeName(ds.getVolumeName());
		
		setReferredDate(ds.getLastUsedDate());
		
		setNumberOfExtents(ds.getNumberOfExtents());
		
		setAllocated(ds.getAllocated());

		DEBUG.exit("refreshFrom");

	}
	
	public boolean equals(Object obj) {

		boolean equals = true;

		if (equals) {
			// Same runtime class and same path are checked first; the casts below rely on the
			// class check having passed.
			equals = obj == null ? false : (obj.getClass() == this.getClass() ? true : false);

			if (equals) {
				equals = getPath().equals(((ZOSObject)obj).getPath()) ? true : false;
			}

			if (equals) {
				equals = (this.numberOfExtents == ((DataSet) obj).numberOfExtents)
						&& (this.size == ((DataSet) obj).size)
						&& (this.referredDate == null ? this.referredDate == ((DataSet) obj).referredDate
								: this.referredDate.equals(((DataSet) obj).referredDate))
						&& (this.organization == null ? this.organization == ((DataSet) obj).organization
								: this.organization.equals(((DataSet) obj).organization))
						&& (this.blockSize == null ? this.blockSize == ((DataSet) obj).blockSize
								: this.blockSize.equals(((DataSet) obj).blockSize))
						&& (this.recordLength == null ? this.recordLength == ((DataSet) obj).recordLength
								: this.recordLength.equals(((DataSet) obj).recordLength))
						&& (this.recordFormat == null ? this.recordFormat == ((DataSet) obj).recordFormat
								: this.recordFormat.equals(((DataSet) obj).recordFormat))
						&& (this.unit == null ? this.unit == ((DataSet) obj).unit: this.unit.equals(((DataSet) obj).unit))
						&& (this.volumeName == null ? this.volumeName == ((DataSet) obj).volumeName
								: this.volumeName.equals(((DataSet) obj).volumeName))
						&& (this.allocated == ((DataSet) obj).allocated);
			}

		}

		return equals;
	}
	
	public int hashCode() {
		// Worked out from the current fields on each call, so it still agrees with equals after
		// refreshFrom, a setter or a getter's model update.
		int result = 17;

		// Each step folds a field in as result * 37 + its hash, with null counting as 0 and int
		// overflow wrapping.
		result = 37 * result + (this.numberOfExtents);
		result = 37 * result + (this.size);
		result = 37 * result + (this.referredDate == null ? 0 : this.referredDate.hashCode());
		result = 37 * result + (this.organization == null ? 0 : this.organization.hashCode());

		result = 37 * result + (this.blockSize == null ? 0 : this.blockSize.hashCode());

		result = 37 * result + (this.recordLength == null ? 0 : this.recordLength.hashCode());

		result = 37 * result + (this.recordFormat == null ? 0 : this.recordFormat.hashCode());

		result = 37 * result + (this.unit == null ? 0 : this.unit.hashCode());

		result = 37 * result + (this.volumeName == null ? 0 : this.volumeName.hashCode());

		result = 37 * result + (this.allocated);

		return result;
	}
	
	private boolean isModelComplete() {
		// Only null counts as missing here, so a zero block size or an UNKNOWN format still counts
		// as complete even though their getters treat these values as missing.
		if (blockSize==null ||  recordLength==null || recordFormat==null || volumeName==null) 
			return false;
		else
			return true;
	
	}

	 
	private void updateModel() {
		DEBUG.enter("updating dataset attributes", getName());	
		// When the connection lacks support or the flag is off, nothing is fetched and the getters
		// return the stored values.
		if (allowModelUpdate()) {
			// updating the dataset model from a freshly retrieved data set
			try {
				DataSet dataSet = getZOSConnectable().getDataSet(getFullPath());
				// A null result changes nothing and leaves the flag on, so a later getter call
				// tries again.
				if (dataSet!=null) {
					
					// The retrieved instance must not update its own model
					dataSet.setAllowModelUpdate(false);
					
					// Don't allow update of the current model again
					setAllowModelUpdate(false);
					refreshFrom(dataSet);
					// Allow further updates while the model is still incomplete
					if (!isModelComplete()) {
						// Reopened only while block size, record length, record format or volume
						// name is still null. A complete model is therefore not fetched again
						// unless a caller re-enables the flag.
						setAllowModelUpdate(true);
					}
				
				}
			} catch (FileNotFoundException e) {
				DEBUG.error("updateModel", "Failed to find dataSet with path "+getFullPath(),  e);
				// Wrapped as an unchecked exception so that the lazy getters, which declare no
				// checked exceptions, pass the failure on to their callers.
				throw new RuntimeException(e);
			} 
		}
	}
}
