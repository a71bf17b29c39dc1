package com.ibm.cics.zos.model;

import com.ibm.cics.zos.comm.ZOSConnectionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A generation data group base with the generations listed after it.
 */
public class GenerationDataGroup extends DataSet {

	/**
	 * A generation is named after its base with a last qualifier GnnnnVnn.
	 */
	private static final Pattern GENERATION = Pattern.compile("\\.G\\d{4}V\\d{2}"); //$NON-NLS-1$

	private List<DataEntry> entries = new ArrayList<DataEntry>();

	public GenerationDataGroup(ZOSConnectionResponse dataSetMember, IZOSConnectable aConnectable) {
		super(dataSetMember, aConnectable);
	}

	/**
	 * True for a generation of this group, e.g. "HLQ.GDG.G0001V00" of "HLQ.GDG".
	 */
	public boolean shouldIncludeEntry(DataEntry anEntry) {
		String path = anEntry.getPath();
		return path.startsWith(getPath()) && GENERATION.matcher(path.substring(getPath().length())).matches();
	}

	public void addEntry(DataEntry anEntry) {
		entries.add(anEntry);
	}

	public List<DataEntry> getEntries() {
		return entries;
	}
}
