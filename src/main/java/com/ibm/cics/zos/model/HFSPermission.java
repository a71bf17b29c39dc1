package com.ibm.cics.zos.model;

/**
 * Represent the permission of a HFSEntry.
 * 
 */
public class HFSPermission {

	/**
	 * These fields are public and mutable. Entries that share one instance, through refreshFrom or
	 * cloneChild, see each other's changes.
	 */
	public boolean canRead;
	public boolean canWrite;
	public boolean canExecute;

	/**
	 * Create a HFSPermission from the raw permission text, e.g. "rwx"
	 * 
	 * @param rawPermission
	 */
	public HFSPermission(String rawPermission) {
		// Positions are fixed, and only exact lowercase letters count. For example, "r-x" gives
		// read and execute, while "R" or "-" gives false. At least 3 characters are required.
		this.canRead = rawPermission.substring(0, 1).equals("r");
		this.canWrite = rawPermission.substring(1, 2).equals("w");
		this.canExecute = rawPermission.substring(2, 3).equals("x");
	}

	/**
	 * Creates a HFS permission from a single octal character value. Uses char because that's what's available from
	 * Strings in Java
	 * 
	 * @param octal
	 */
	public HFSPermission(char octal) {
		// This expects '0' to '7', with 4 read, 2 write and 1 execute. For example, '5' gives read
		// and execute. Any other character gives all false.
		canRead = (octal == '4' || octal == '5' || octal == '6' || octal == '7');
		canWrite = (octal == '2' || octal == '3' || octal == '6' || octal == '7');
		canExecute = (octal == '1' || octal == '3' || octal == '5' || octal == '7');
	}

	public HFSPermission(boolean read, boolean write, boolean execute) {
		this.canRead = read;
		this.canWrite = write;
		this.canExecute = execute;
	}

	/**
	 * Get the permission as an octal character
	 * 
	 * @return
	 */
	public char getOctal() {
		int octalValue = 0;
		if (canRead) {
			octalValue = octalValue + 4;
		}
		if (canWrite) {
			octalValue = octalValue + 2;
		}
		if (canExecute) {
			octalValue++;
		}
		// The value is 0 to 7, so its decimal form is always a single character.
		return Integer.toString(octalValue).charAt(0);
	}

	public String toString() {
		return getClass().getName() + "(" + canRead + ", " + canWrite + ", " + canExecute + ")";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (canExecute ? 1231 : 1237);
		result = prime * result + (canRead ? 1231 : 1237);
		result = prime * result + (canWrite ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HFSPermission other = (HFSPermission) obj;
		if (canExecute != other.canExecute)
			return false;
		if (canRead != other.canRead)
			return false;
		if (canWrite != other.canWrite)
			return false;
		return true;
	}
}
