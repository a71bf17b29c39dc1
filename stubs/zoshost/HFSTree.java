package zoshost;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.zos.comm.IZOSConstants.FileType;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;
import com.ibm.cics.zos.comm.ZOSFileNotFoundException;
import com.ibm.cics.zos.comm.ZOSPermissionDeniedException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A stand-in for a z/OS host's UNIX file system (HFS), in memory: a tree from "/" of folders,
 * files and symbolic links, each with owner, group, permission bits and last-modified date.
 * Files keep their contents in a host encoding. Permissions are checked as UNIX does: the
 * owner's bits for the owner, the others' bits for anyone else.
 */
public class HFSTree {

	public static final String DEFAULT_ENCODING = "IBM-1047"; //$NON-NLS-1$
	private static final String SYSTEM_USER = "OMVSKERN"; //$NON-NLS-1$
	private static final int READ = 4;
	private static final int WRITE = 2;

	private static class Node {
		Node parent;
		boolean folder;
		String owner;
		String group = "SYS1"; //$NON-NLS-1$
		int mode;
		Calendar modified = Calendar.getInstance();
		Map<String, Node> children = new TreeMap<String, Node>();
		byte[] contents = new byte[0];
		String encoding;
		String linkTarget;
	}

	private final Node root = new Node();

	HFSTree() {
		root.folder = true;
		root.owner = SYSTEM_USER;
		root.mode = 0755;
		root.parent = root;
		addFolder("/tmp", SYSTEM_USER, 0777); //$NON-NLS-1$
		addFolder("/u", SYSTEM_USER, 0755); //$NON-NLS-1$
	}

	/**
	 * Setup: adds a folder owned by any user, under a folder that exists.
	 */
	public void addFolder(String aPath, String anOwner, int aMode) {
		add(lookup(parentOf(aPath), true), nameOf(aPath), anOwner, aMode).folder = true;
	}

	/**
	 * Setup: adds a symbolic link to aTarget.
	 */
	public void addLink(String aPath, String aTarget, String anOwner) {
		add(lookup(parentOf(aPath), true), nameOf(aPath), anOwner, 0777).linkTarget = aTarget;
	}

	List<ZOSConnectionResponse> children(String aUser, String aPath, boolean showHidden) throws ConnectionException {
		Node folder = lookup(aPath, true);
		if (folder == null || !folder.folder) {
			throw new ZOSFileNotFoundException("Folder " + aPath + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		check(aUser, folder, READ, aPath);
		String parentPath = aPath.length() > 1 && aPath.endsWith("/") ? aPath.substring(0, aPath.length() - 1) : aPath; //$NON-NLS-1$
		List<ZOSConnectionResponse> responses = new ArrayList<ZOSConnectionResponse>();
		responses.add(response(parentPath, ".", folder)); //$NON-NLS-1$
		responses.add(response(parentPath, "..", folder.parent)); //$NON-NLS-1$
		for (Map.Entry<String, Node> child : folder.children.entrySet()) {
			if (showHidden || !child.getKey().startsWith(".")) { //$NON-NLS-1$
				responses.add(response(parentPath, child.getKey(), child.getValue()));
			}
		}
		return responses;
	}

	boolean exists(String aPath) {
		return lookup(aPath, false) != null;
	}

	void createFolder(String aUser, String aPath) throws ConnectionException {
		Node parent = writableParent(aUser, aPath);
		if (parent.children.containsKey(nameOf(aPath))) {
			throw new ConnectionException(aPath + " already exists"); //$NON-NLS-1$
		}
		add(parent, nameOf(aPath), aUser, 0755).folder = true;
	}

	/**
	 * Creates or replaces a file. ASCII converts the text into the file's host encoding, or into
	 * anEncoding when one is given, which the file then keeps; BINARY stores the bytes as they come.
	 */
	void save(String aUser, String aPath, InputStream aContents, FileType aFileType, String anEncoding) throws ConnectionException {
		Node file = lookup(aPath, true);
		if (file == null) {
			file = add(writableParent(aUser, aPath), nameOf(aPath), aUser, 0644);
			file.encoding = DEFAULT_ENCODING;
		} else if (file.folder) {
			throw new ConnectionException(aPath + " is a folder"); //$NON-NLS-1$
		} else {
			check(aUser, file, WRITE, aPath);
		}
		byte[] bytes = DataSetCatalog.read(aContents);
		if (anEncoding != null) {
			file.encoding = anEncoding;
		}
		file.contents = aFileType == FileType.ASCII ? new String(bytes, StandardCharsets.UTF_8).getBytes(Charset.forName(file.encoding)) : bytes;
		file.modified = Calendar.getInstance();
	}

	/**
	 * ASCII converts the contents back from the host encoding; BINARY gives the stored bytes.
	 */
	ByteArrayOutputStream read(String aUser, String aPath, FileType aFileType) throws ConnectionException {
		Node file = lookup(aPath, true);
		if (file == null || file.folder) {
			throw new ZOSFileNotFoundException("File " + aPath + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		check(aUser, file, READ, aPath);
		byte[] bytes = aFileType == FileType.ASCII ? new String(file.contents, Charset.forName(file.encoding)).getBytes(StandardCharsets.UTF_8) : file.contents;
		return DataSetCatalog.streamOf(bytes);
	}

	/**
	 * Removes a file, a link (never its target) or an empty folder.
	 */
	void delete(String aUser, String aPath) throws ConnectionException {
		Node node = lookup(aPath, false);
		if (node == null || node == root) {
			throw new ZOSFileNotFoundException(aPath + " not found"); //$NON-NLS-1$
		}
		check(aUser, node.parent, WRITE, aPath);
		if (node.folder && !node.children.isEmpty()) {
			throw new ConnectionException("Folder " + aPath + " is not empty"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		node.parent.children.remove(nameOf(aPath));
	}

	void chmod(String aUser, String aPath, String anOctal) throws ConnectionException {
		Node node = lookup(aPath, true);
		if (node == null) {
			throw new ZOSFileNotFoundException(aPath + " not found"); //$NON-NLS-1$
		}
		if (!node.owner.equals(aUser)) {
			throw new ZOSPermissionDeniedException(aUser + " does not own " + aPath); //$NON-NLS-1$
		}
		node.mode = Integer.parseInt(anOctal, 8);
	}

	private Node add(Node aParent, String aName, String anOwner, int aMode) {
		Node node = new Node();
		node.parent = aParent;
		node.owner = anOwner;
		node.mode = aMode;
		aParent.children.put(aName, node);
		return node;
	}

	private Node writableParent(String aUser, String aPath) throws ConnectionException {
		Node parent = lookup(parentOf(aPath), true);
		if (parent == null || !parent.folder) {
			throw new ZOSFileNotFoundException("Folder " + parentOf(aPath) + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		check(aUser, parent, WRITE, aPath);
		return parent;
	}

	private void check(String aUser, Node aNode, int aPermission, String aPath) throws ZOSPermissionDeniedException {
		if ((aNode.mode >> (aNode.owner.equals(aUser) ? 6 : 0) & aPermission) == 0) {
			throw new ZOSPermissionDeniedException(aUser + " may not " + (aPermission == READ ? "read " : "write ") + aPath); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * The node at aPath, following links on the way and, when asked, at its end; null when there
	 * is none.
	 */
	private Node lookup(String aPath, boolean followLast) {
		Node node = root;
		String[] names = aPath.split("/"); //$NON-NLS-1$
		for (int index = 0; index < names.length; index++) {
			if (names[index].isEmpty()) {
				continue;
			}
			node = node.folder ? node.children.get(names[index]) : null;
			if (node != null && node.linkTarget != null && (followLast || index < names.length - 1)) {
				node = lookup(node.linkTarget, true);
			}
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	private static String trimmed(String aPath) {
		return aPath.endsWith("/") ? aPath.substring(0, aPath.length() - 1) : aPath; //$NON-NLS-1$
	}

	private static String parentOf(String aPath) {
		return trimmed(aPath).substring(0, trimmed(aPath).lastIndexOf('/') + 1);
	}

	private static String nameOf(String aPath) {
		return trimmed(aPath).substring(trimmed(aPath).lastIndexOf('/') + 1);
	}

	private ZOSConnectionResponse response(String aParentPath, String aName, Node aNode) {
		Node target = aNode.linkTarget == null ? aNode : lookup(aNode.linkTarget, true);
		StringBuilder permissions = new StringBuilder();
		for (int bit = 8; bit >= 0; bit--) {
			permissions.append((aNode.mode >> bit & 1) == 0 ? '-' : "xwr".charAt(bit % 3)); //$NON-NLS-1$
		}
		ZOSConnectionResponse response = new ZOSConnectionResponse();
		response.addAttribute("HFS_PARENT_PATH", aParentPath); //$NON-NLS-1$
		response.addAttribute("NAME", aName); //$NON-NLS-1$
		response.addAttribute("HFS_DIRECTORY", target != null && target.folder); //$NON-NLS-1$
		response.addAttribute("HFS_SYMLINK", aNode.linkTarget != null); //$NON-NLS-1$
		response.addAttribute("HFS_LINKPATH", aNode.linkTarget); //$NON-NLS-1$
		response.addAttribute("HFS_LAST_USED_DATE", aNode.modified); //$NON-NLS-1$
		response.addAttribute("HFS_PERMISSIONS", permissions.toString()); //$NON-NLS-1$
		response.addAttribute("HFS_USER", aNode.owner); //$NON-NLS-1$
		response.addAttribute("HFS_GROUP", aNode.group); //$NON-NLS-1$
		response.addAttribute("HFS_SIZE", aNode.folder ? 8192 : aNode.contents.length); //$NON-NLS-1$
		response.addAttribute("HFS_HOST_ENCODING", aNode.encoding); //$NON-NLS-1$
		return response;
	}
}
