package com.ibm.cics.zos.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cics.zos.comm.IZOSConstants.FileType;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HFSTest extends ZOSTestSupport {

	private HFSFolder home() {
		return new HFSFolder(zos, "/u/user1");
	}

	private HFSFile file(HFSFolder aFolder, String aName, String aText) throws Exception {
		return zos.createAndRefresh(aFolder.createFile(aName), stream(aText), FileType.ASCII);
	}

	private static List<String> names(List<HFSEntry> someEntries) {
		List<String> names = new ArrayList<String>();
		for (HFSEntry entry : someEntries) {
			names.add(entry.getName() + (entry instanceof HFSFolder ? "/" : "") + (entry.isSymbolicLink() ? "->" + entry.getLinkTarget() : ""));
		}
		return names;
	}

	@Test
	public void browse() throws Exception {
		HFSFolder home = home();
		file(home, "b.txt", "b");
		file(home, ".profile", "p");
		zos.create(home.createChildFolder("z"));
		host.hfs.addLink("/u/user1/tmp", "/tmp", "USER1");

		assertEquals(Arrays.asList("tmp/", "u/"), names(zos.getRootChildren(false)));
		assertEquals(Arrays.asList("tmp/->/tmp", "z/", "b.txt"), names(zos.getChildren(home, false)));
		assertEquals(Arrays.asList("tmp/->/tmp", "z/", ".profile", "b.txt"), names(zos.getChildren(new HFSFolder(zos, "/u/user1/"), true)));
		assertTrue(zos.exists(home));
		assertTrue(zos.exists(new HFSFile(zos, "/u/user1/b.txt")));
		assertFalse(zos.exists(new HFSFile(zos, "/u/user1/c.txt")));

		zos.chmod(new HFSFolder(zos, "/u/user1/z"), "700");
		HFSFolder refreshed = zos.refresh(new HFSFolder(zos, "/u/user1/z"));
		assertEquals("700", refreshed.getOctal());
		assertEquals("USER1", refreshed.getUser());
		try {
			zos.getChildren(new HFSFolder(zos, "/u/user1/none"), false);
			fail();
		} catch (FileNotFoundException e) {
			assertEquals("Folder /u/user1/none/ not found", e.getMessage());
		}
		host.hfs.addFolder("/u/user2/private", "USER2", 0700);
		try {
			zos.getChildren(new HFSFolder(zos, "/u/user2/private"), false);
			fail();
		} catch (PermissionDeniedException e) {
			assertEquals("USER1 may not read /u/user2/private/", e.getCause().getMessage());
		}
	}

	@Test
	public void createAFolder() throws Exception {
		HFSFolder created = zos.createAndRefresh(home().createChildFolder("new"));
		assertEquals("/u/user1/new/", created.getPath());
		assertEquals("755", created.getOctal());
		assertEquals(Arrays.asList("ADDED /u/user1/new/"), heard);

		try {
			zos.create(new HFSFolder(zos, "/u/notmine"));
			fail();
		} catch (UpdatePermissionDeniedException e) {
			assertEquals("Permission denied: Failed to create folder notmine", e.getLocalizedMessage());
		}
		try {
			zos.createAndRefresh(new HFSFolder(zos, "/u/user1/new"));
			fail();
		} catch (UpdateFailedException e) {
			assertEquals("Failed to create folder new", e.getMessage());
		}
	}

	@Test
	public void createAFileWithContents() throws Exception {
		HFSFile file = file(home(), "a.txt", "hello\n");
		assertEquals("/u/user1/a.txt", file.getPath());
		assertEquals(6, file.getSize());
		assertEquals("IBM-1047", file.getHostEncoding());
		assertEquals(Arrays.asList("ADDED /u/user1/a.txt"), heard);
	}

	@Test
	public void readAndSaveAFile() throws Exception {
		HFSFile file = file(home(), "a.txt", "hello\n");
		assertEquals("hello\n", zos.getContents(file, FileType.ASCII).toString());
		assertArrayEquals("hello\n".getBytes("IBM1047"), zos.getContents(file, FileType.BINARY).toByteArray());

		file.setHostEncoding("ISO8859-1");
		zos.save(file, stream("caf\u00e9\n"), FileType.ASCII);
		assertArrayEquals("caf\u00e9\n".getBytes("ISO8859-1"), zos.getContents(file, FileType.BINARY).toByteArray());
		assertEquals("caf\u00e9\n", zos.getContents(file, FileType.ASCII).toString("UTF-8"));
		assertEquals("SAVED /u/user1/a.txt", heard.get(1));

		zos.save(new HFSFile(zos, "/u/user1/raw"), stream("\u0001\u0002"), FileType.BINARY);
		assertArrayEquals(new byte[] { 1, 2 }, zos.getContents(new HFSFile(zos, "/u/user1/raw"), FileType.BINARY).toByteArray());
		try {
			zos.getContents(new HFSFile(zos, "/u/user1/none"), FileType.ASCII);
			fail();
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage().startsWith("File /u/user1/none was not found"));
		}
	}

	@Test
	public void deleteAFileAndAFolderWithAllItHolds() throws Exception {
		HFSFolder home = home();
		HFSFile file = file(home, "a.txt", "a");
		HFSFolder tree = zos.createAndRefresh(home.createChildFolder("tree"));
		HFSFolder inner = zos.createAndRefresh(tree.createChildFolder("inner"));
		file(inner, ".hidden", "h");
		file(tree, "b.txt", "b");
		HFSFolder kept = zos.createAndRefresh(home.createChildFolder("kept"));
		file(kept, "k.txt", "k");
		host.hfs.addLink("/u/user1/tree/link", "/u/user1/kept", "USER1");

		zos.delete(file);
		zos.delete(tree);
		assertEquals(Arrays.asList("kept/"), names(zos.getChildren(home, true)));
		assertEquals(Arrays.asList("k.txt"), names(zos.getChildren(kept, true)));
		assertEquals(Arrays.asList("DELETED /u/user1/a.txt", "DELETED /u/user1/tree/"), heard.subList(heard.size() - 2, heard.size()));
	}

	@Test
	public void changePermissions() throws Exception {
		HFSFile file = file(home(), "a.txt", "a");
		file.hashCode();
		zos.chmod(file, "754");
		assertEquals("754", file.getOctal());
		HFSEntry listed = zos.getChildren(home(), false).get(0);
		assertEquals("754", listed.getOctal());
		// the entry read again after the change is equal and hashes alike
		assertEquals(listed, file);
		assertEquals(listed.hashCode(), file.hashCode());
		assertEquals("PERMISSIONS /u/user1/a.txt", heard.get(1));
		try {
			zos.chmod(new HFSFolder(zos, "/tmp"), "777");
			fail();
		} catch (UpdateFailedException e) {
			assertEquals("USER1 does not own /tmp/", e.getMessage());
		}
	}

	@Test
	public void transferModeOverridePerFile() {
		HFSFile file = new HFSFile(zos, "/u/user1/a.bin");
		assertSame(HFSFile.TransferMode.DEFAULT, file.getTransferModeOverride());
		file.setTransferModeOverride(HFSFile.TransferMode.BINARY);
		assertSame(HFSFile.TransferMode.BINARY, new HFSFile(zos, "/u/user1/", "a.bin").getTransferModeOverride());
		assertSame(HFSFile.TransferMode.DEFAULT, new HFSFile(zos, "/u/user1/b.bin").getTransferModeOverride());
		file.setTransferModeOverride(HFSFile.TransferMode.ASCII);
		assertSame(HFSFile.TransferMode.ASCII, file.getTransferModeOverride());
		file.setTransferModeOverride(HFSFile.TransferMode.DEFAULT);
		assertSame(HFSFile.TransferMode.DEFAULT, file.getTransferModeOverride());
	}

	@Test
	public void pathModel() throws Exception {
		HFSFolder home = new HFSFolder(zos, "/u/user1/");
		assertEquals("/u/user1/", home.getPath());
		assertEquals("/u/user1/docs/", home.createChildFolder("docs").getPath());
		assertEquals("/", new HFSFolder(zos, "/").getPath());
		assertEquals("/u/", new HFSFolder(zos, "/u").getPath());
		assertEquals("/u/user1/", home.createFile("a.txt").getParent().getPath());
		assertEquals("/u/", home.getParent().getPath());
		assertEquals("/", new HFSFolder(zos, "/u").getParent().getPath());
		assertEquals("/u/user1/a?b", new HFSFile(zos, "/u/user1/a\u0007b").getPresentablePath());
		assertEquals("", home.getChangeDate());

		HFSFile source = file(home, "a.txt", "a");
		zos.chmod(source, "640");
		HFSFile clone = home.cloneChild(source, "b.txt", 42);
		assertEquals("/u/user1/b.txt", clone.getPath());
		assertEquals("640", clone.getOctal());
		assertEquals("USER1", clone.getUser());
		assertEquals(source.getGroup(), clone.getGroup());
		assertEquals(42, clone.getSize());
		assertFalse(source.getChangeDate().isEmpty());
		assertNotSame(source, clone);
	}

	@Test
	public void permissionsParse() {
		HFSPermission readExecute = new HFSPermission("r-x");
		assertEquals(new HFSPermission('5'), readExecute);
		assertEquals('5', readExecute.getOctal());
		assertEquals(new HFSPermission(false, false, false), new HFSPermission("RWX"));
		assertEquals(new HFSPermission('0'), new HFSPermission('9'));
	}
}
