/*
 * Tests how the connectable manages its connections and listeners. It covers switching connections
 * and remembering them by ID, disconnecting one or all, and telling change listeners after each
 * change. It also covers telling health listeners about rejected credentials and asking the host
 * which views a user may use. The tests work on the inherited zos, its first connection with ID
 * "A" and a recorder that logs changes into heard.
 */
package com.ibm.cics.zos.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.cics.zos.comm.IZOSConstants.JobStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import org.junit.Test;

import zoshost.ZOSHost;
import zoshost.ZOSHostConnection;

public class ConnectionTest extends ZOSTestSupport {

	@Test
	public void connectionLifecycle() throws Exception {
		ZOSHostConnection b = connection("B", "USER2", "other");
		zos.setConnection(b);
		assertSame(b, zos.getConnection());
		// Setting B makes the first connection, A, the previous one.
		assertSame(connection, zos.getPreviousConnection());

		// a second connection with A's ID is not listed again
		ZOSHostConnection sameID = connection(" A ", "USER1", "secret");
		zos.setConnection(sameID);
		zos.setConnection(b);
		zos.disconnect("A");
		// A second disconnect of "A" must not fail, and only the first A connection is closed;
		// sameID stays connected.
		zos.disconnect("A");
		assertFalse(connection.isConnected());
		assertTrue(sameID.isConnected());
		assertSame(b, zos.getPreviousConnection());

		// With no connection left, every query below answers empty or null rather than throwing.
		zos.disconnect();
		assertFalse(b.isConnected());
		assertNull(zos.getConnection());
		assertNull(zos.getPreviousConnection());
		assertTrue(zos.getRootChildren(true).isEmpty());
		assertTrue(zos.getDataSetEntries(null).isEmpty());
		assertTrue(zos.getJobs(null, JobStatus.ALL, null).isEmpty());
		assertNull(zos.getJob("JOB00001"));
		assertNull(zos.submitJob("//J JOB\n"));
	}

	@Test
	public void changeListenersAreToldAfterEachChange() throws Exception {
		zos.create(new HFSFolder(zos, "/u/user1/new"));
		// A custom event; the recorder is expected to log it as "CUSTOM" followed by the event's
		// string.
		EventObject event = new ZOSConnectable.ZOSEventObject("source") {
			private static final long serialVersionUID = 1L;

			public String toDisplayString() {
				return "custom";
			}
		};
		zos.signalEvent(event);
		// After removal the second create is not heard, though it still happens, as the exists
		// check shows.
		zos.removeListener(recorder);
		zos.create(new HFSFolder(zos, "/u/user1/another"));
		assertEquals(Arrays.asList("ADDED /u/user1/new/", "CUSTOM " + event), heard);
		assertTrue(zos.exists(new HFSFolder(zos, "/u/user1/another")));
	}

	@Test
	public void badCredentialsAreToldToHealthListeners() throws Exception {
		final List<String> told = new ArrayList<String>();
		IZOSConnectable.HealthListener kept = () -> told.add("kept");
		IZOSConnectable.HealthListener removed = () -> told.add("removed");
		zos.addListener(kept);
		zos.addListener(removed);
		zos.removeListener(removed);
		// The wrong password makes both listings fail authentication and come back empty. Each
		// failure tells the one remaining health listener, hence "kept" twice.
		zos.setConnection(connection("C", "USER1", "wrong"));

		assertTrue(zos.getRootChildren(false).isEmpty());
		assertTrue(zos.getDataSetEntries(new DataPath("USER1", null)).isEmpty());
		assertEquals(Arrays.asList("kept", "kept"), told);
	}

	@Test
	public void canPerformAnswersFromTheHost() {
		assertTrue(zos.canPerform(ZOSHost.HFS_VIEW, "USER1"));
		assertTrue(zos.canPerform(ZOSHost.JOBS_VIEW, "USER2"));
		assertFalse(zos.canPerform("Printers", "USER1"));
		assertFalse(zos.canPerform(ZOSHost.DATA_SETS_VIEW, "NOBODY"));
		// Once disconnected, canPerform answers false even for a view it allowed before.
		connection.disconnect();
		assertFalse(zos.canPerform(ZOSHost.HFS_VIEW, "USER1"));
	}
}
