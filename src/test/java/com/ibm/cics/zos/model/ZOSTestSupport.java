/*
 * Base class for the model tests. Before each test, connect builds a new host that knows USER1 and
 * USER2, connects as USER1, and registers recorder so each change event lands in heard as "ACTION
 * target". Subclasses switch users with connection() and build inputs with stream and allocate.
 */
package com.ibm.cics.zos.model;

import com.ibm.cics.zos.model.IZOSConnectable.Listener.ChangeAction;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import zoshost.ZOSHost;
import zoshost.ZOSHostConnection;

/**
 * A ZOSConnectable connected as USER1 to a new z/OS stand-in, with a listener that records what
 * it hears.
 */
public abstract class ZOSTestSupport {

	protected ZOSHost host;
	protected ZOSHostConnection connection;
	protected ZOSConnectable zos;
	protected List<String> heard = new ArrayList<String>();
	protected IZOSConnectable.Listener recorder = new IZOSConnectable.Listener() {
		public void changed(ChangeAction action, Object container) {
			// Records the path for ZOSObject targets and the object's string form for anything
			// else. Tests compare these strings in order.
			heard.add(action + " " + (container instanceof ZOSObject ? ((ZOSObject) container).getPath() : container));
		}
	};

	@Before
	public void connect() {
		host = new ZOSHost();
		host.addUser("USER1", "secret");
		host.addUser("USER2", "other");
		connection = connection("A", "USER1", "secret");
		zos = new ZOSConnectable();
		zos.setConnection(connection);
		zos.addListener(recorder);
	}

	/**
	 * Each call makes a new connection to the same host and connects it before returning, so it
	 * can go straight into setConnection.
	 */
	protected ZOSHostConnection connection(String anID, String aUserID, String aPassword) {
		ZOSHostConnection newConnection = new ZOSHostConnection(anID, aUserID, aPassword, host);
		newConnection.connect();
		return newConnection;
	}

	/**
	 * Encodes as UTF-8, so a character such as é becomes two bytes.
	 */
	protected static ByteArrayInputStream stream(String aText) {
		return new ByteArrayInputStream(aText.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Sets only the name and type, leaving every other attribute at the builder's defaults.
	 */
	protected DataSet allocate(String aName, DataSet.NewDatasetType aType) throws UpdateFailedException {
		DataSetBuilder builder = new DataSetBuilder();
		builder.dataSetName = aName;
		builder.datasetType = aType;
		return zos.create(builder);
	}
}
