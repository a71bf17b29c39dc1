package com.ibm.cics.zos.model;

import com.ibm.cics.common.util.Debug;
import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;

import java.io.FileNotFoundException;
import java.util.Date;

/**
 * Class to represent a member of a partitioned dataset in the model.
 * Attributes that are not yet known are fetched from the connectable
 * when they are first requested.
 */
public class Member extends DataEntry implements IEditableDataEntry 
		 {

	static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor 5655EX1 (c) Copyright Example Vendor 2011, 2017 All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
	
	private static final Debug DEBUG = new Debug(Member.class);

	private String vvmm;
	private Date creationDate;
	private Date changedDate;
	private String changedTime;
	private Integer size;
	private Integer init;
	private Integer modificationCount;
	private String id;

	/**
	 * Construct a member instance from a connection response describing the member.
	 * 
	 * @param aConnectionResponse a response holding the member's attributes
	 * @param aConnectable an object that provides access to the system
	 */
	public Member(ZOSConnectionResponse aConnectionResponse, IZOSConnectable aConnectable) {
		// The path components are set through the other constructor first. The remaining
		// attributes are then read from the same response, and any of them may be null.
		this(aConnectionResponse.getAttribute("FILE_PARENTPATH"), aConnectionResponse.getAttribute("NAME"), aConnectable); //$NON-NLS-1$ //$NON-NLS-2$
		vvmm = aConnectionResponse.getAttribute("FILE_VVMM"); //$NON-NLS-1$
		creationDate = aConnectionResponse.getDateAttribute("FILE_CREATION_DATE"); //$NON-NLS-1$
		changedDate = aConnectionResponse.getDateAttribute("FILE_CHANGED_DATE"); //$NON-NLS-1$
		changedTime = aConnectionResponse.getAttribute("FILE_CHANGED_TIME"); //$NON-NLS-1$
		size = aConnectionResponse.getIntegerAttribute("FILE_SIZE"); //$NON-NLS-1$
		init = aConnectionResponse.getIntegerAttribute("FILE_INIT"); //$NON-NLS-1$
		modificationCount = aConnectionResponse.getIntegerAttribute("FILE_MOD"); //$NON-NLS-1$
		id = aConnectionResponse.getAttribute("FILE_ID"); //$NON-NLS-1$
		if (id != null) {
			// Surrounding blanks are removed so that equality and hashing use the bare identifier.
			id = id.trim();
		}
	}

	/**
	 * Construct a member instance from its path components. Its attributes
	 * are requested later through the connectable when they are needed.
	 * 
	 * @param parentPath the path of the enclosing dataset
	 * @param name the name of the member
	 * @param aConnectable an object providing access to the system
	 * @see #getPath()
	 */
	public Member(String parentPath, String name, IZOSConnectable aConnectable) {
		super(parentPath, name, aConnectable);
	}
	
	/* (non-Javadoc)
     * @see com.ibm.cics.zos.model.ZOSObject#getPath()
     */
	@Override
	public String getPath() {
		// Builds "PARENT(NAME)". For example, parent "A.B" and name "C" give "A.B(C)", and a null
		// parent gives "(C)". Equality depends on this form.
		StringBuffer buffer = new StringBuffer();
		if (getParentPath() != null) {
			buffer.append(getParentPath());
		}
		buffer.append('(');
		buffer.append(getName());
		buffer.append(')');
		return buffer.toString();
	}
	
	/* (non-Javadoc)
     * @see com.ibm.cics.zos.model.ZOSObject#toDisplayName()
     */
	@Override
    public String toDisplayName() {
		// Uses the same format as the path.
		StringBuffer buffer = new StringBuffer();
		if (getParentPath() != null) {
			buffer.append(getParentPath());
		}
		buffer.append('(');
		buffer.append(getName());
		buffer.append(')');
		return buffer.toString();
    }
	
	/**
	 * Get the version & modification level for a member as a text string.
	 * @return the version & modification level or null if it is not known (in which case it will
	 * be 0 for integer accessors based on this string).
	 */
	public String getVVMM() {
		return vvmm;
	}
	
	/**
	 * Get the creation date for a member.
	 * @return the creation date of the member.
	 */
	public java.util.Date getCreationDate() {
		// update using the information that might be available
		if (creationDate == null || creationDate.getTime() == 0) {
			// A null date or a zero time both count as unknown and trigger a fetch. Connection,
			// permission or lookup failures reach the caller as a RuntimeException.
			updateModel();
		}
		return creationDate;
	}

	/**
	 * Get the changed date for a member.
	 * @return the changed date of the member
	 */
	public java.util.Date getChangtedDate() {
		if (changedDate == null || changedDate.getTime() == 0) {
			updateModel();
		}
		return changedDate;
	}
	
	/**
	 * Get the size for the member.
	 * @return the size
	 */
	public int getSize() {
		if (size == null || size.intValue() == 0) {
			updateModel();
		}
		// The size can still be null after a fetch, and it is then reported as 0.
		return size == null ? 0 : size;
	}
	
	/**
	 * Get the initial size for the member.
	 * @return the initial size, or 0 if it is not known
	 */
	public int getInit() {
		return init == null ? 0 : init;
	}
	
	/**
	 * Get the number of times the member has been modified since it was first created.
	 * @return the number of times the member has been modified, or 0 if it is not known
	 */
	public int getModificationCount() {
		return modificationCount == null ? 0 : modificationCount;
	}
	
	/**
	 * Get the identifier defined for the member.
	 * @return the member ID.
	 */
	public String getID() {
		// Only a null ID triggers a fetch. Any ID that is present, including one trimmed in the
		// response constructor, is returned as it is.
		if (id == null) {
			updateModel();
		}
		return id;
	}
	
	/**
	 * Get the time member was changed.
	 * @return the time of last modification to the member
	 */
	public String getChangedTime() {
		return changedTime;
	}
	
	/**
	 * Get the modification level for the member
	 * @return the modification level or 0 if information was not available
	 */
	public int getVVMM_Modification() {
		// Expects vvmm to have at least five characters, with the modification level in the fourth
		// and fifth. For example, "01.05" gives 5.
		return vvmm == null ? 0 : Integer.valueOf(vvmm.substring(3,5)).intValue();
	}
	
	/**
	 * Get the Version level for the member
	 * @return the Version level or 0 if information was not available
	 */
	public int getVVMM_Version() {
		// The version level is taken from the first two characters. For example, "01.05" gives 1.
		return vvmm == null ? 0 : Integer.valueOf(vvmm.substring(0,2)).intValue();
	}
	
	/**
	 * Replaces every attribute, as well as the name and parent path, with those of the given
	 * member.
	 */
	public void refreshFrom(Member refreshed) {
		DEBUG.enter("refreshFrom", refreshed); //$NON-NLS-1$
		vvmm = refreshed.vvmm;
		creationDate = refreshed.creationDate;
		changedDate = refreshed.changedDate;
		changedTime = refreshed.changedTime;
		size = refreshed.size;
		init = refreshed.init;
		modificationCount = refreshed.modificationCount;
		id = refreshed.id;
		setName(refreshed.getName());
		setParentPath(refreshed.getParentPath());
		DEBUG.exit("refreshFrom"); //$NON-NLS-1$
	}
	
	/**
	 * Two members are equal if their object types are the same, their paths
	 * are equal and all their attributes are equal.
	 */
	public boolean equals(Object obj) {
		// Only instances of exactly the same class can be equal, and the path is compared before
		// any attribute. A null attribute matches only a null attribute on the other member.
		boolean equals = obj != null && obj.getClass() == this.getClass()
				&& this.getPath().equals(((ZOSObject)obj).getPath());
		if (equals) {
			Member thatObj = (Member) obj;
			equals = (this.vvmm == null ? this.vvmm == thatObj.vvmm : this.vvmm.equals(thatObj.vvmm)) 
						&& (this.creationDate == null ? this.creationDate == thatObj.creationDate : thatObj.creationDate != null && this.creationDate.compareTo(thatObj.creationDate) == 0 )
						&& (this.changedDate == null ? this.changedDate  == thatObj.changedDate : thatObj.changedDate != null && this.changedDate.compareTo(thatObj.changedDate) == 0)
						&& (this.changedTime == null ? this.changedTime  == thatObj.changedTime : this.changedTime.equals(thatObj.changedTime)) 
						&& (this.size  == null ? this.size  == thatObj.size : this.size.equals(thatObj.size))
						&& (this.init  == null ? this.init  == thatObj.init  : this.init.equals(thatObj.init))
						&& (this.modificationCount  == null ? this.modificationCount  == thatObj.modificationCount : this.modificationCount.equals(thatObj.modificationCount))
						&& (this.id == null ? this.id ==  thatObj.id : this.id.equals(thatObj.id));
		}
		return equals;
	}
	
	/**
	 * Hash code for a member, worked out from its current attributes on each call, so that it
	 * still agrees with equals after refreshFrom or a fetch.
	 */
	public int hashCode() {
		int aCode = 17; 
		aCode = 37 * aCode + (vvmm == null ? 0 : vvmm.hashCode());
		aCode = 37 * aCode + (creationDate == null ? 0 : creationDate.hashCode());
		aCode = 37 * aCode + (changedDate == null ? 0 : changedDate.hashCode());
		aCode = 37 * aCode + (changedTime == null ? 0 : changedTime.hashCode());
		// A null size or initial size adds no step at all, unlike the other fields, which add
		// a zero.
		if (size != null) {
			aCode = 37 * aCode + size.intValue();
		}
		if (init != null) {
			aCode = 37 * aCode + init.intValue();
		}
		aCode = 37 * aCode + (modificationCount == null ? 0 : modificationCount.hashCode());
		aCode = 37 * aCode + (id == null ? 0 : id.hashCode());
		return aCode;
	}
	
	/**
	 * Internal check of model completeness.
	 * @return true if both the creation and changed dates are known
	 */
	private boolean isModelComplete() {
		// Completeness depends only on the two dates, so a member with both dates known stops
		// further fetches even if its size or ID is still missing.
		if (creationDate == null ||  changedDate == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Fetch the member's attributes again and copy them into this instance.
	 */
	private void updateModel() {
		DEBUG.enter("updating member attributes", getName()); //$NON-NLS-1$
		// if the model has been cleared and we have managed to complete
		// then prevent further check for updates from taking place
		if (allowModelUpdate()) {
			try {
				PartitionedDataSet dataSet = null;
				String parentPath = getParentPath();
				try {
					// The parent path is expected to name a partitioned dataset.
					dataSet = (PartitionedDataSet) getZOSConnectable().getDataSet(parentPath);
				} catch (FileNotFoundException e) {
					DEBUG.error("updateModel", "Failed to find dataSet with path " + parentPath, e);  //$NON-NLS-1$//$NON-NLS-2$
					// A missing parent dataset is rethrown unchecked, so plain getters such as
					// getSize can throw.
					throw new RuntimeException(e);
				}
				if (dataSet != null) {
					// If the dataset or member lookup returns null, the fields stay as they were
					// and updates remain allowed.
					Member refreshed = getZOSConnectable().getDataSetMember(dataSet, getName());
					if (refreshed != null) {
						// prevent recursive updates
						refreshed.setAllowModelUpdate(false);
						// prevent further updates on this instance if all goes well.
						setAllowModelUpdate(false);
						// update the current model from the refreshed instance.
						refreshFrom(refreshed);
						if (!isModelComplete()) {
							// allow further attempts at update.
							setAllowModelUpdate(true);
						}
					}
				}
			} catch (FileNotFoundException e) {
				DEBUG.error("updateModel", "Failed to member " + getName(), e);  //$NON-NLS-1$//$NON-NLS-2$
				throw new RuntimeException(e);
			} catch (PermissionDeniedException e) {
				DEBUG.error("updateModel", "No permissions to access member " + getName(), e);  //$NON-NLS-1$//$NON-NLS-2$
				throw new RuntimeException(e);
			}  catch (ConnectionException e) {
				DEBUG.error("updateModel", "Exception updating member " + getName(), e);  //$NON-NLS-1$//$NON-NLS-2$
				throw new RuntimeException(e);
			}
		}
	}

}
