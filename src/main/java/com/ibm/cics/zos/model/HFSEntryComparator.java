/*
 * A Comparator for sorting lists of HFS entries.
 */
package com.ibm.cics.zos.model;

import java.util.Comparator;

/**
 * Orders HFS entries folders first, then by name.
 */
public class HFSEntryComparator implements Comparator<HFSEntry> {

	public int compare(HFSEntry anEntry, HFSEntry anotherEntry) {
		boolean isFolder = anEntry instanceof HFSFolder;
		// Kind decides only when exactly one is a folder: folder "z" sorts before file "a".
		if (isFolder != anotherEntry instanceof HFSFolder) {
			return isFolder ? -1 : 1;
		}
		return anEntry.getName().compareTo(anotherEntry.getName());
	}
}
