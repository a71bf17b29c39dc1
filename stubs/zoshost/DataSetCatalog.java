package zoshost;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.zos.comm.IZOSConnection.DataSetArguments;
import com.ibm.cics.zos.comm.IZOSConstants.Unavailable;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;
import com.ibm.cics.zos.comm.ZOSFileNotFoundException;
import com.ibm.cics.zos.comm.ZOSPermissionDeniedException;
import com.ibm.cics.zos.comm.ZOSUnsupportedOperationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A stand-in for a z/OS host's data set catalog, in memory: sequential (PS), partitioned (PO,
 * PO-E), VSAM and GDG data sets, and the members of the partitioned ones with their statistics.
 * A (parent, name) pair names a member of parent when parent is partitioned, else the data set
 * "parent.name"; a null parent means name is the whole data set name.
 */
public class DataSetCatalog {

	private static final Pattern DATA_SET_NAME = Pattern.compile("[A-Z@#$][A-Z0-9@#$-]{0,7}(\\.[A-Z@#$][A-Z0-9@#$-]{0,7})*"); //$NON-NLS-1$

	private static class DataSetRecord {
		String name;
		String organization;
		String recordFormat = "FB"; //$NON-NLS-1$
		int recordLength = 80;
		int blockSize = 27920;
		String volume = "VOL001"; //$NON-NLS-1$
		String unit = "3390"; //$NON-NLS-1$
		Date referredDate = new Date();
		int extents = 1;
		int allocated = 1;
		byte[] contents = new byte[0];
		Map<String, MemberRecord> members = new TreeMap<String, MemberRecord>();
		boolean loadLibrary;
		Unavailable unavailable;

		boolean isPartitioned() {
			return "PO".equals(organization) || "PO-E".equals(organization); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static class MemberRecord {
		byte[] contents = new byte[0];
		int version = 1;
		int modification;
		Date created = new Date();
		Date changed = created;
		int size;
		int init;
		int modificationCount;
		String user;
	}

	private final ZOSHost host;
	private final Map<String, DataSetRecord> dataSets = new TreeMap<String, DataSetRecord>();

	DataSetCatalog(ZOSHost aHost) {
		host = aHost;
	}

	/**
	 * The members when aPath names an available partitioned data set; otherwise the data sets
	 * that aPath matches as a filter (null: all; a name equal to it or starting with it and a dot;
	 * "*" within one qualifier), by name.
	 */
	List<ZOSConnectionResponse> list(String aPath) {
		List<ZOSConnectionResponse> responses = new ArrayList<ZOSConnectionResponse>();
		DataSetRecord dataSet = aPath == null ? null : dataSets.get(aPath);
		if (dataSet != null && dataSet.isPartitioned() && dataSet.unavailable == null) {
			for (String memberName : dataSet.members.keySet()) {
				responses.add(memberResponse(dataSet, memberName));
			}
			return responses;
		}
		Pattern filter = aPath == null ? null : Pattern.compile(wildcard(aPath, "[^.]*") + "(\\..*)?"); //$NON-NLS-1$ //$NON-NLS-2$
		for (DataSetRecord each : dataSets.values()) {
			if (filter == null || filter.matcher(each.name).matches()) {
				responses.add(dataSetResponse(each));
			}
		}
		return responses;
	}

	/**
	 * A filter as a regular expression, each "*" in it standing for aStar.
	 */
	static String wildcard(String aFilter, String aStar) {
		return Arrays.stream(aFilter.split("\\*", -1)).map(Pattern::quote).collect(Collectors.joining(aStar)); //$NON-NLS-1$
	}

	ZOSConnectionResponse getMember(String aDataSetName, String aMemberName) throws ConnectionException {
		DataSetRecord dataSet = find(aDataSetName);
		return dataSet.members.containsKey(aMemberName) ? memberResponse(dataSet, aMemberName) : null;
	}

	ZOSConnectionResponse getDataSet(String aDataSetName) throws ConnectionException {
		return dataSetResponse(find(aDataSetName));
	}

	ZOSConnectionResponse createMember(String aUser, String aDataSetName, String aMemberName) throws ConnectionException {
		DataSetRecord dataSet = find(aDataSetName);
		checkUpdate(aUser, aDataSetName);
		if (!dataSet.isPartitioned() || dataSet.members.containsKey(aMemberName)) {
			throw new ConnectionException("Can't create member " + aMemberName + " in " + aDataSetName); //$NON-NLS-1$ //$NON-NLS-2$
		}
		MemberRecord member = new MemberRecord();
		member.user = aUser;
		dataSet.members.put(aMemberName, member);
		return memberResponse(dataSet, aMemberName);
	}

	/**
	 * Allocates PS, PDS (PO) or PDSE (PO-E) from the arguments' data set type.
	 */
	void create(String aUser, String aDataSetName, DataSetArguments someArguments) throws ConnectionException {
		DataSetRecord dataSet = allocate(aUser, aDataSetName);
		dataSet.organization = "PDS".equals(someArguments.datasetType) ? "PO" : "PDSE".equals(someArguments.datasetType) ? "PO-E" : "PS"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		if (someArguments.recordFormat != null) {
			dataSet.recordFormat = someArguments.recordFormat;
		}
		if (someArguments.recordLength > 0) {
			dataSet.recordLength = someArguments.recordLength;
		}
		if (someArguments.blockSize > 0) {
			dataSet.blockSize = someArguments.blockSize;
		}
		if (someArguments.volume != null) {
			dataSet.volume = someArguments.volume;
		}
		if (someArguments.genericUnit != null) {
			dataSet.unit = someArguments.genericUnit;
		}
		if (someArguments.primaryAllocation > 0) {
			dataSet.allocated = someArguments.primaryAllocation;
		}
	}

	void createLike(String aUser, String aDataSetName, String aLikeDataSetName, InputStream aContents) throws ConnectionException {
		DataSetRecord like = find(aLikeDataSetName);
		DataSetRecord dataSet = allocate(aUser, aDataSetName);
		dataSet.organization = like.organization;
		dataSet.recordFormat = like.recordFormat;
		dataSet.recordLength = like.recordLength;
		dataSet.blockSize = like.blockSize;
		dataSet.volume = like.volume;
		dataSet.unit = like.unit;
		dataSet.allocated = like.allocated;
		if (aContents != null) {
			dataSet.contents = read(aContents);
		}
	}

	ByteArrayOutputStream retrieve(String aParentPath, String aName) throws ConnectionException {
		String[] names = resolve(aParentPath, aName);
		DataSetRecord dataSet = find(names[0]);
		byte[] contents;
		if (names[1] != null) {
			contents = findMember(dataSet, names[1]).contents;
		} else if ("VSAM".equals(dataSet.organization)) { //$NON-NLS-1$
			throw new ZOSUnsupportedOperationException("VSAM data set " + dataSet.name + " can't be read"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (dataSet.unavailable != null || !"PS".equals(dataSet.organization)) { //$NON-NLS-1$
			throw new ConnectionException("Data set " + dataSet.name + " can't be read: " + (dataSet.unavailable != null ? dataSet.unavailable : dataSet.organization)); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			contents = dataSet.contents;
		}
		dataSet.referredDate = new Date();
		return streamOf(contents);
	}

	/**
	 * Saving a member creates or replaces it and updates its statistics; saving a PS data set
	 * replaces its contents.
	 */
	void save(String aUser, String aParentPath, String aName, InputStream aContents) throws ConnectionException {
		String[] names = resolve(aParentPath, aName);
		DataSetRecord dataSet = find(names[0]);
		checkUpdate(aUser, dataSet.name);
		byte[] contents = read(aContents);
		if (names[1] == null) {
			if (!"PS".equals(dataSet.organization) || dataSet.unavailable != null) { //$NON-NLS-1$
				throw new ConnectionException("Data set " + dataSet.name + " can't be written"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			dataSet.contents = contents;
			return;
		}
		MemberRecord member = dataSet.members.get(names[1]);
		int lines = new String(contents).split("\n", -1).length - (contents.length == 0 || contents[contents.length - 1] == '\n' ? 1 : 0); //$NON-NLS-1$
		if (member == null) {
			member = new MemberRecord();
			member.init = lines;
			dataSet.members.put(names[1], member);
		} else {
			member.modification++;
			member.modificationCount++;
		}
		member.contents = contents;
		member.size = lines;
		member.changed = new Date();
		member.user = aUser;
	}

	void delete(String aUser, String aParentPath, String aName) throws ConnectionException {
		String[] names = resolve(aParentPath, aName);
		DataSetRecord dataSet = find(names[0]);
		checkUpdate(aUser, dataSet.name);
		if (names[1] == null) {
			dataSets.remove(dataSet.name);
		} else {
			findMember(dataSet, names[1]);
			dataSet.members.remove(names[1]);
		}
	}

	/**
	 * Brings a migrated data set back, with its attributes.
	 */
	void recall(String aParentPath, String aName) throws ConnectionException {
		DataSetRecord dataSet = find(resolve(aParentPath, aName)[0]);
		if (dataSet.unavailable == Unavailable.Migrated) {
			dataSet.unavailable = null;
		}
	}

	/**
	 * Setup: marks a data set migrated, on an unmounted volume or on an unavailable one.
	 */
	public void makeUnavailable(String aDataSetName, Unavailable aReason) {
		dataSets.get(aDataSetName).unavailable = aReason;
	}

	/**
	 * Setup: defines a GDG base and its generations, BASE.G0001V00 and on, as PS data sets.
	 */
	public void defineGDG(String aBaseName, int aGenerations) {
		define(aBaseName, "GDG"); //$NON-NLS-1$
		for (int generation = 1; generation <= aGenerations; generation++) {
			define(String.format("%s.G%04dV00", aBaseName, generation), "PS"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Setup: defines a VSAM cluster, with its DATA and INDEX components.
	 */
	public void defineVSAM(String aClusterName) {
		define(aClusterName, "VSAM"); //$NON-NLS-1$
	}

	/**
	 * Setup: marks a partitioned data set as a load library.
	 */
	public void makeLoadLibrary(String aDataSetName) {
		dataSets.get(aDataSetName).loadLibrary = true;
	}

	private DataSetRecord define(String aDataSetName, String anOrganization) {
		DataSetRecord dataSet = new DataSetRecord();
		dataSet.name = aDataSetName;
		dataSet.organization = anOrganization;
		dataSets.put(aDataSetName, dataSet);
		return dataSet;
	}

	private DataSetRecord allocate(String aUser, String aDataSetName) throws ConnectionException {
		if (aDataSetName == null || aDataSetName.length() > 44 || !DATA_SET_NAME.matcher(aDataSetName).matches()) {
			throw new ConnectionException("Invalid data set name " + aDataSetName); //$NON-NLS-1$
		}
		if (dataSets.containsKey(aDataSetName)) {
			throw new ConnectionException("Data set " + aDataSetName + " is already catalogued"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		checkUpdate(aUser, aDataSetName);
		return define(aDataSetName, "PS"); //$NON-NLS-1$
	}

	/**
	 * A data set whose high-level qualifier is another user's ID is that user's.
	 */
	private void checkUpdate(String aUser, String aDataSetName) throws ZOSPermissionDeniedException {
		String hlq = aDataSetName.split("\\.")[0]; //$NON-NLS-1$
		if (!hlq.equals(aUser) && host.knows(hlq)) {
			throw new ZOSPermissionDeniedException(aUser + " may not change " + aDataSetName); //$NON-NLS-1$
		}
	}

	/**
	 * The data set name and the member name (null for a data set) that the pair names.
	 */
	private String[] resolve(String aParentPath, String aName) {
		if (aParentPath == null) {
			return new String[] { aName, null };
		}
		DataSetRecord parent = dataSets.get(aParentPath);
		if (parent != null && parent.isPartitioned()) {
			return new String[] { aParentPath, aName };
		}
		return new String[] { aParentPath + "." + aName, null }; //$NON-NLS-1$
	}

	private DataSetRecord find(String aDataSetName) throws ZOSFileNotFoundException {
		DataSetRecord dataSet = dataSets.get(aDataSetName);
		if (dataSet == null) {
			throw new ZOSFileNotFoundException("Data set " + aDataSetName + " is not catalogued"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return dataSet;
	}

	private MemberRecord findMember(DataSetRecord aDataSet, String aMemberName) throws ZOSFileNotFoundException {
		MemberRecord member = aDataSet.members.get(aMemberName);
		if (member == null) {
			throw new ZOSFileNotFoundException("Member " + aDataSet.name + "(" + aMemberName + ") not found"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return member;
	}

	static ByteArrayOutputStream streamOf(byte[] someBytes) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.writeBytes(someBytes);
		return stream;
	}

	static byte[] read(InputStream aStream) throws ConnectionException {
		try {
			return aStream.readAllBytes();
		} catch (IOException e) {
			throw new ConnectionException("Failed to read the contents", e); //$NON-NLS-1$
		}
	}

	private ZOSConnectionResponse dataSetResponse(DataSetRecord aDataSet) {
		ZOSConnectionResponse response = new ZOSConnectionResponse();
		int dot = aDataSet.name.indexOf('.');
		response.addAttribute("FILE_HLQ", dot == -1 ? null : aDataSet.name.substring(0, dot)); //$NON-NLS-1$
		response.addAttribute("FILE_NAME", aDataSet.name.substring(dot + 1)); //$NON-NLS-1$
		if (aDataSet.unavailable != null) {
			response.addAttribute("FILE_UNAVAILABLE", aDataSet.unavailable); //$NON-NLS-1$
			return response;
		}
		response.addAttribute("FILE_DSORG", aDataSet.organization); //$NON-NLS-1$
		response.addAttribute("FILE_UNIT", aDataSet.unit); //$NON-NLS-1$
		response.addAttribute("FILE_RECORD_FORMAT", aDataSet.recordFormat); //$NON-NLS-1$
		response.addAttribute("FILE_RECORD_LENGTH", aDataSet.recordLength); //$NON-NLS-1$
		response.addAttribute("FILE_BLOCK_SIZE", aDataSet.blockSize); //$NON-NLS-1$
		response.addAttribute("FILE_VOLUME", aDataSet.volume); //$NON-NLS-1$
		response.addAttribute("FILE_REFERRED_DATE", aDataSet.referredDate); //$NON-NLS-1$
		response.addAttribute("FILE_EXT", aDataSet.extents); //$NON-NLS-1$
		response.addAttribute("FILE_ALLOCATED", aDataSet.allocated); //$NON-NLS-1$
		if ("VSAM".equals(aDataSet.organization)) { //$NON-NLS-1$
			response.addAttribute("VSAM_FILE_DATA", aDataSet.name.substring(dot + 1) + ".DATA"); //$NON-NLS-1$ //$NON-NLS-2$
			response.addAttribute("VSAM_FILE_INDEX", aDataSet.name.substring(dot + 1) + ".INDEX"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return response;
	}

	private ZOSConnectionResponse memberResponse(DataSetRecord aDataSet, String aMemberName) {
		MemberRecord member = aDataSet.members.get(aMemberName);
		ZOSConnectionResponse response = new ZOSConnectionResponse();
		response.addAttribute("FILE_PARENTPATH", aDataSet.name); //$NON-NLS-1$
		response.addAttribute("NAME", aMemberName); //$NON-NLS-1$
		response.addAttribute("FILE_VVMM", String.format("%02d.%02d", member.version, member.modification)); //$NON-NLS-1$ //$NON-NLS-2$
		response.addAttribute("FILE_CREATION_DATE", member.created); //$NON-NLS-1$
		response.addAttribute("FILE_CHANGED_DATE", member.changed); //$NON-NLS-1$
		response.addAttribute("FILE_CHANGED_TIME", new SimpleDateFormat("HH:mm:ss").format(member.changed)); //$NON-NLS-1$ //$NON-NLS-2$
		response.addAttribute("FILE_SIZE", member.size); //$NON-NLS-1$
		response.addAttribute("FILE_INIT", member.init); //$NON-NLS-1$
		response.addAttribute("FILE_MOD", member.modificationCount); //$NON-NLS-1$
		response.addAttribute("FILE_ID", member.user); //$NON-NLS-1$
		if (aDataSet.loadLibrary) {
			response.addAttribute("IS_LOAD_LIBRARY", Boolean.TRUE); //$NON-NLS-1$
		}
		return response;
	}
}
