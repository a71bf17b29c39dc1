package com.ibm.cics.zos.comm;

/**
 * Constants shared by z/OS connections and their callers.
 */
public interface IZOSConstants {

	/**
	 * How file contents are transferred: ASCII converts text to and from the host encoding,
	 * BINARY moves the bytes unchanged.
	 */
	public enum FileType {
		ASCII, BINARY
	};

	public enum JobStatus {
		ALL, INPUT, ACTIVE, OUTPUT
	};

	/**
	 * Why a catalogued data set can't be used.
	 */
	public enum Unavailable {
		Migrated, NotMounted, VolumeUnavailable
	};
}
