/*
 * Tests the data set side of the connectable against a ZOSHost catalog. It checks listing by
 * filter and the model class chosen for each entry, the grouping of GDG generations and member
 * listings. It also checks lazy loading of attributes for entries built from a name alone. Further
 * tests create, clone, read, save, delete and recall entries, and parse data set names. Change
 * events land in heard, which tests assert on or clear first.
 */
package com.ibm.cics.zos.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cics.zos.comm.IZOSConstants.FileType;
import com.ibm.cics.zos.comm.IZOSConstants.Unavailable;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DataSetTest extends ZOSTestSupport {

	/**
	 * Answers each entry under the filter as its simple class name and path, e.g.
	 * "PartitionedDataSet USER1.PDS", so one assert can compare a whole listing.
	 */
	private List<String> list(String aFilter) throws Exception {
		List<String> entries = new ArrayList<String>();
		for (DataEntry entry : zos.getDataSetEntries(new DataPath(aFilter, null))) {
			entries.add(entry.getClass().getSimpleName() + " " + entry.getPath());
		}
		return entries;
	}

	/**
	 * Looks the data set up on the host, creates the member empty and saves aText into it. The
	 * cast throws ClassCastException when the name is not partitioned.
	 */
	private Member member(String aDataSetName, String aMemberName, String aText) throws Exception {
		Member member = zos.create(new DataSetMemberBuilder((PartitionedDataSet) zos.getDataSet(aDataSetName), aMemberName));
		zos.save(member, stream(aText));
		return member;
	}

	@Test
	public void listByFilter() throws Exception {
		allocate("USER1.PDS", DataSet.NewDatasetType.PDS);
		allocate("USER1.PDSE", DataSet.NewDatasetType.PDSE);
		allocate("USER1.PS", DataSet.NewDatasetType.PS);
		allocate("USER1.OLD", DataSet.NewDatasetType.PS);
		allocate("USER1.TAPE", DataSet.NewDatasetType.PS);
		allocate("USER1.GONE", DataSet.NewDatasetType.PS);
		allocate("USER2X.PS", DataSet.NewDatasetType.PS);
		// VSAM and GDG entries are defined straight in the catalog rather than allocated; this GDG
		// gets two generations, G0001V00 and G0002V00.
		host.catalog.defineVSAM("USER1.KSDS");
		host.catalog.defineGDG("USER1.GDG", 2);
		// Each Unavailable reason is expected to map to its own class: Migrated to
		// MigratedDataSet, NotMounted to UnMountedDataSet, VolumeUnavailable to plain
		// UnavailableDataSet.
		host.catalog.makeUnavailable("USER1.OLD", Unavailable.Migrated);
		host.catalog.makeUnavailable("USER1.TAPE", Unavailable.NotMounted);
		host.catalog.makeUnavailable("USER1.GONE", Unavailable.VolumeUnavailable);
		member("USER1.PDS", "MEM", "A\n");

		// The listing is expected sorted by name, with the GDG generations folded into their group
		// rather than listed, and USER2X.PS outside the filter.
		assertEquals(Arrays.asList("GenerationDataGroup USER1.GDG", "UnavailableDataSet USER1.GONE", "VSAMData USER1.KSDS",
				"MigratedDataSet USER1.OLD", "PartitionedDataSet USER1.PDS", "PartitionedDataSet USER1.PDSE", "SequentialDataSet USER1.PS",
				"UnMountedDataSet USER1.TAPE"), list("USER1"));
		// Listing the GDG by its own name answers the group first, with its generations collected
		// into getEntries.
		GenerationDataGroup gdg = (GenerationDataGroup) zos.getDataSetEntries(new DataPath("USER1.GDG", null)).get(0);
		assertEquals("[com.ibm.cics.zos.model.SequentialDataSet(USER1.GDG.G0001V00), com.ibm.cics.zos.model.SequentialDataSet(USER1.GDG.G0002V00)]",
				gdg.getEntries().toString());
		// A trailing * matches any rest of the last qualifier, so only PDS, PDSE and PS are kept.
		assertEquals(Arrays.asList("PartitionedDataSet USER1.PDS", "PartitionedDataSet USER1.PDSE", "SequentialDataSet USER1.PS"), list("USER1.P*"));
		// A filter that names a partitioned data set exactly answers its members, not the data
		// set.
		assertEquals(Arrays.asList("Member USER1.PDS(MEM)"), list("USER1.PDS"));

		// With a member name the path names one member; a missing member answers an empty list,
		// not an error.
		List<DataEntry> one = zos.getDataSetEntries(new DataPath("USER1.PDS", "MEM"));
		assertEquals("USER1.PDS(MEM)", one.get(0).getPath());
		assertTrue(zos.getDataSetEntries(new DataPath("USER1.PDS", "NONE")).isEmpty());
	}

	@Test
	public void gdgGroupingEndsAtTheFirstEntryItDoesNotTake() throws Exception {
		// USER1.GDG.OTHER is no generation, so it stays a top-level SequentialDataSet. USER1.GDGX
		// starts with "USER1.GDG", but its rest "X" fails the GnnnnVnn pattern, so it stands as
		// its own group.
		host.catalog.defineGDG("USER1.GDG", 1);
		allocate("USER1.GDG.OTHER", DataSet.NewDatasetType.PS);
		host.catalog.defineGDG("USER1.GDGX", 0);
		assertEquals(Arrays.asList("GenerationDataGroup USER1.GDG", "SequentialDataSet USER1.GDG.OTHER", "GenerationDataGroup USER1.GDGX"), list("USER1"));
	}

	@Test
	public void membersOfAPartitionedDataSet() throws Exception {
		allocate("USER1.LOAD", DataSet.NewDatasetType.PDSE);
		PartitionedDataSet pds = (PartitionedDataSet) allocate("USER1.SRC", DataSet.NewDatasetType.PDS);
		member("USER1.SRC", "A", "1\n");
		member("USER1.SRC", "B", "2\n");
		member("USER1.LOAD", "PROG", "binary");
		// Marked a load library after its member is saved, so listing it is expected to answer a
		// LoadLibraryMember.
		host.catalog.makeLoadLibrary("USER1.LOAD");

		List<Member> members = zos.getMembers(pds);
		// Member's toString joins parent and name with a dot, not the bracketed path.
		assertEquals("[com.ibm.cics.zos.model.Member(USER1.SRC.A), com.ibm.cics.zos.model.Member(USER1.SRC.B)]", members.toString());
		assertTrue(zos.getMembers((PartitionedDataSet) zos.getDataSet("USER1.LOAD")).get(0) instanceof LoadLibraryMember);
	}

	@Test
	public void dataSetKnownByNameLoadsItsAttributesOnce() throws Exception {
		DataSetBuilder builder = new DataSetBuilder();
		builder.dataSetName = "USER1.JCL";
		builder.datasetType = DataSet.NewDatasetType.PDS;
		builder.format = DataSet.RecordFormat.VB;
		builder.recordLength = 255;
		// Block size and volume are set explicitly so the name-only copy below can be checked to
		// load them.
		builder.blockSize = 6233;
		builder.volume = "WORK01";
		zos.create(builder);
		DataSet byHost = zos.getDataSet("USER1.JCL");
		assertEquals("PO", byHost.getOrganization());
		assertEquals(DataSet.RecordFormat.VB, byHost.getRecordFormat());

		// newFrom builds the data set from its name alone; asking for the volume loads the rest of
		// its attributes from the host.
		DataSet byName = (DataSet) DataEntry.newFrom("USER1.JCL", zos);
		assertEquals("WORK01", byName.getVolumeName());
		zos.delete(byHost);
		// loaded once: the data set is gone, and no further lookup is made
		assertEquals(Integer.valueOf(6233), byName.getBlockSize());
		assertEquals(Integer.valueOf(255), byName.getRecordLength());
		assertEquals("PO", byName.getOrganization());

		// hashed before its attributes load, then equal to the host's view and hashed alike
		allocate("USER1.PS", DataSet.NewDatasetType.PS);
		DataSet psByName = (DataSet) DataEntry.newFrom("USER1.PS", zos);
		psByName.hashCode();
		assertEquals("PS", psByName.getOrganization());
		DataSet psByHost = zos.getDataSet("USER1.PS");
		assertEquals(psByHost, psByName);
		// Equal objects must hash alike, so the hash taken before loading cannot rest on
		// attributes filled in later.
		assertEquals(psByHost.hashCode(), psByName.hashCode());
	}

	@Test
	public void memberKnownByNameLoadsItsDetails() throws Exception {
		allocate("USER1.SRC", DataSet.NewDatasetType.PDS);
		// Version trace: create gives 01.00, the save inside member() gives 01.01 and this save
		// 01.02, so two modifications and a size of 2 lines.
		Member created = member("USER1.SRC", "PROG", "line 1\nline 2\nline 3\n");
		zos.save(created, stream("line 1\nline 2\n"));

		Member member = (Member) DataEntry.newFrom("USER1.SRC(PROG)", zos);
		// not loaded yet: unknown counts read as 0
		assertEquals(0, member.getInit());
		assertEquals(0, member.getModificationCount());
		// Hashed before the details load; getCreationDate then loads them, and the hash must still
		// match the host's copy below.
		member.hashCode();
		assertNotNull(member.getCreationDate());
		assertNotNull(member.getChangtedDate());
		assertEquals(2, member.getSize());
		assertEquals("USER1", member.getID());
		assertEquals("01.02", member.getVVMM());
		assertEquals(2, member.getVVMM_Modification());
		assertEquals(2, member.getModificationCount());
		Member byHost = zos.getDataSetMember((PartitionedDataSet) zos.getDataSet("USER1.SRC"), "PROG");
		assertEquals(byHost, member);
		assertEquals(byHost.hashCode(), member.hashCode());

		// the same member described without dates is unequal to one with them
		ZOSConnectionResponse undated = new ZOSConnectionResponse();
		undated.addAttribute("FILE_PARENTPATH", "USER1.SRC");
		undated.addAttribute("NAME", "PROG");
		undated.addAttribute("FILE_VVMM", created.getVVMM());
		// Only parent, name and VVMM are set; equals is expected to fail on the missing dates
		// alone.
		assertFalse(created.equals(new Member(undated, zos)));
	}

	@Test
	public void createADataSetOrOneLikeAnother() throws Exception {
		DataSet created = allocate("USER1.DATA", DataSet.NewDatasetType.PS);
		assertTrue(created instanceof SequentialDataSet);
		// The clone takes USER1.DATA's attributes, so its organization is PS, and its contents
		// come from the stream.
		DataSet clone = zos.create(new DataSetCloner("USER1.COPY", "USER1.DATA", stream("copied\n")));
		assertEquals("PS", clone.getOrganization());
		assertEquals("copied\n", zos.getContents(clone, FileType.ASCII).toString());
		// Only the two creations are heard, each as action and path.
		assertEquals(Arrays.asList("ADDED USER1.DATA", "ADDED USER1.COPY"), heard);

		// The names are one that already exists, a qualifier longer than eight characters and an
		// empty qualifier. Each must raise UpdateFailedException naming the data set.
		for (String bad : new String[] { "USER1.DATA", "USER1.TOOLONGNAME", "USER1..X" }) {
			try {
				allocate(bad, DataSet.NewDatasetType.PS);
				fail(bad);
			} catch (UpdateFailedException e) {
				assertEquals("Failed to create data set " + bad, e.getMessage());
			}
		}
	}

	@Test
	public void createAMember() throws Exception {
		PartitionedDataSet pds = (PartitionedDataSet) allocate("USER1.SRC", DataSet.NewDatasetType.PDS);
		Member member = zos.create(new DataSetMemberBuilder(pds, "NEW"));
		assertEquals("USER1.SRC(NEW)", member.getPath());
		// A new member is expected at version 01.00 and is counted by getMembers straight away.
		assertEquals("01.00", member.getVVMM());
		assertEquals(1, zos.getMembers(pds).size());
	}

	@Test
	public void readMembersAndDataSets() throws Exception {
		allocate("USER1.SRC", DataSet.NewDatasetType.PDS);
		Member member = member("USER1.SRC", "PROG", "member text\n");
		DataSet ps = allocate("USER1.PS", DataSet.NewDatasetType.PS);
		zos.save(ps, stream("sequential\n"));
		host.catalog.defineVSAM("USER1.KSDS");
		allocate("USER1.OLD", DataSet.NewDatasetType.PS);
		zos.save(zos.getDataSet("USER1.OLD"), stream("old\n"));
		host.catalog.makeUnavailable("USER1.OLD", Unavailable.Migrated);
		// Sorted by name the entries are KSDS, OLD, PS and SRC; the indexes below rely on that
		// order.
		List<DataEntry> entries = zos.getDataSetEntries(new DataPath("USER1", null));

		assertEquals("member text\n", zos.getContents(member, FileType.ASCII).toString());
		SequentialDataSet fresh = (SequentialDataSet) zos.getDataSet("USER1.PS");
		assertEquals("sequential\n", zos.getContents(fresh, FileType.ASCII).toString());
		// 11 bytes: ten letters of "sequential" and a newline.
		assertEquals(11, fresh.getSize());
		// Cleared so the next assert sees only the recall that reading a migrated entry triggers.
		heard.clear();
		// Reading the migrated entry recalls it first, then answers its contents.
		assertEquals("old\n", zos.getContents(entries.get(1), FileType.ASCII).toString());
		assertEquals(Arrays.asList("RECALLED USER1.OLD"), heard);
		try {
			// VSAM data can't be read as text; PermissionDeniedException is expected.
			zos.getContents(entries.get(0), FileType.ASCII);
			fail();
		} catch (PermissionDeniedException e) {
			assertTrue(entries.get(0) instanceof VSAMData);
		}
		try {
			// A missing member surfaces as java.io.FileNotFoundException whose message starts with
			// its path.
			zos.getContents(DataEntry.newFrom("USER1.SRC(NONE)", zos), FileType.ASCII);
			fail();
		} catch (java.io.FileNotFoundException e) {
			assertTrue(e.getMessage().startsWith("File USER1.SRC(NONE) was not found"));
		}
	}

	@Test
	public void saveMembersAndDataSets() throws Exception {
		allocate("USER1.SRC", DataSet.NewDatasetType.PDS);
		Member member = member("USER1.SRC", "PROG", "first\n");
		DataSet ps = allocate("USER1.PS", DataSet.NewDatasetType.PS);
		zos.save(member, stream("second\n"));
		zos.save(ps, stream("saved\n"));
		// ps is the object passed to save, and its size is expected updated to the 6 bytes of
		// "saved\n".
		assertEquals(6, ps.getSize());
		assertEquals("second\n", zos.getContents(member, FileType.ASCII).toString());
		assertEquals("saved\n", zos.getContents(DataEntry.newFrom("USER1.PS", zos), FileType.ASCII).toString());
		assertEquals("SAVED USER1.PS", heard.get(heard.size() - 1));

		// another user's data set
		zos.setConnection(connection("B", "USER2", "other"));
		try {
			zos.save(member, stream("not mine\n"));
			fail();
		} catch (UpdateFailedException e) {
			assertEquals("Failed to save USER1.SRC(PROG)", e.getMessage());
		}
		try {
			zos.delete(member);
			fail();
		} catch (PermissionDeniedException e) {
			assertEquals("second\n", zos.getContents(member, FileType.ASCII).toString());
		}
	}

	@Test
	public void deleteMembersAndDataSets() throws Exception {
		allocate("USER1.SRC", DataSet.NewDatasetType.PDS);
		Member member = member("USER1.SRC", "PROG", "x\n");
		allocate("USER1.PS", DataSet.NewDatasetType.PS);
		allocate("USER1.OLD", DataSet.NewDatasetType.PS);
		host.catalog.makeUnavailable("USER1.OLD", Unavailable.Migrated);
		host.catalog.defineVSAM("USER1.KSDS");
		// Sorted listing KSDS, OLD, PS, SRC: index 2 is deleted, 0 and 1 are refused, 3 is checked
		// for members.
		List<DataEntry> entries = zos.getDataSetEntries(new DataPath("USER1", null));

		zos.delete(member);
		zos.delete(entries.get(2));
		assertEquals(Arrays.asList("VSAMData USER1.KSDS", "MigratedDataSet USER1.OLD", "PartitionedDataSet USER1.SRC"), list("USER1"));
		// The member was deleted first, so the data set is left empty.
		assertTrue(zos.getMembers((PartitionedDataSet) entries.get(3)).isEmpty());
		// VSAM and migrated entries can't be deleted; each raises UnsupportedOperationException
		// with a message starting "Unable to delete".
		for (DataEntry refused : entries.subList(0, 2)) {
			try {
				zos.delete(refused);
				fail();
			} catch (UnsupportedOperationException e) {
				assertTrue(e.getMessage().startsWith("Unable to delete"));
			}
		}
	}

	@Test
	public void recallAMigratedDataSet() throws Exception {
		allocate("USER1.OLD", DataSet.NewDatasetType.PS);
		host.catalog.makeUnavailable("USER1.OLD", Unavailable.Migrated);
		// Cleared after setup so only the recall's event is checked.
		heard.clear();
		MigratedDataSet migrated = (MigratedDataSet) zos.getDataSetEntries(new DataPath("USER1.OLD", null)).get(0);
		// another listing of the same data set is equal and hashes alike
		DataEntry listedAgain = zos.getDataSetEntries(new DataPath("USER1.OLD", null)).get(0);
		assertEquals(listedAgain, migrated);
		assertEquals(listedAgain.hashCode(), migrated.hashCode());
		zos.recall(migrated);
		assertEquals(Arrays.asList("RECALLED USER1.OLD"), heard);
		// After the recall the data set lists as a SequentialDataSet again.
		assertEquals(Arrays.asList("SequentialDataSet USER1.OLD"), list("USER1"));
	}

	@Test
	public void newFromParsesADataSetName() {
		// A name without parentheses is taken as a sequential data set.
		assertTrue(DataEntry.newFrom("A.B", zos) instanceof SequentialDataSet);
		DataEntry member = DataEntry.newFrom("A.B(C)", zos);
		assertEquals("A.B", member.getParentPath());
		assertEquals("C", member.getName());
		// Empty parentheses parse as a member with an empty name.
		assertEquals("", DataEntry.newFrom("A()", zos).getName());
	}
}
