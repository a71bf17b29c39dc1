/*
 * Walks one session through the z/OS model as USER1. It connects to a ZOSHost, allocates a PDS and
 * writes a two-step job into one of its members. It then lists the user's data sets, submits the
 * member and prints the job's completion and spool. Last, it creates an HFS folder and file, reads
 * the file back and lists the folder. Every call goes through the one ZOSConnectable, which is
 * handed an already connected connection first and is disconnected last.
 */
package example;

import com.ibm.cics.zos.comm.IZOSConstants.FileType;
import com.ibm.cics.zos.model.DataEntry;
import com.ibm.cics.zos.model.DataPath;
import com.ibm.cics.zos.model.DataSet;
import com.ibm.cics.zos.model.DataSetBuilder;
import com.ibm.cics.zos.model.DataSetMemberBuilder;
import com.ibm.cics.zos.model.HFSEntry;
import com.ibm.cics.zos.model.HFSFile;
import com.ibm.cics.zos.model.HFSFolder;
import com.ibm.cics.zos.model.IJob;
import com.ibm.cics.zos.model.IJobDetails;
import com.ibm.cics.zos.model.Job;
import com.ibm.cics.zos.model.Member;
import com.ibm.cics.zos.model.PartitionedDataSet;
import com.ibm.cics.zos.model.ZOSConnectable;

import java.io.ByteArrayInputStream;

import zoshost.ZOSHost;
import zoshost.ZOSHostConnection;

/**
 * What a caller of the library does, against the z/OS stand-in: data sets, a job and HFS files.
 */
public class ZOSExample {

	public static void main(String[] args) throws Exception {
		ZOSHost host = new ZOSHost();
		host.addUser("USER1", "secret"); //$NON-NLS-1$ //$NON-NLS-2$
		ZOSHostConnection connection = new ZOSHostConnection("example", "USER1", "secret", host); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		connection.connect();

		ZOSConnectable zos = new ZOSConnectable();
		zos.setConnection(connection);
		// Added before the first create so the changes below can reach it; it prints each action
		// with its container.
		zos.addListener((action, container) -> System.out.println("listener: " + action + " " + container)); //$NON-NLS-1$ //$NON-NLS-2$

		DataSetBuilder builder = new DataSetBuilder();
		builder.dataSetName = "USER1.JCL"; //$NON-NLS-1$
		builder.datasetType = DataSet.NewDatasetType.PDS;
		builder.format = DataSet.RecordFormat.FB;
		builder.recordLength = 80;
		// The cast relies on create answering a PartitionedDataSet for the PDS type set above.
		PartitionedDataSet jcl = (PartitionedDataSet) zos.create(builder);
		System.out.println("allocated " + jcl.getPath() + " " + jcl.getOrganization() + " " + jcl.getRecordFormat() + " LRECL=" + jcl.getRecordLength()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// The member is created empty and gets its JCL only from the save that follows.
		Member member = zos.create(new DataSetMemberBuilder(jcl, "TWOSTEP")); //$NON-NLS-1$
		String twoSteps = "//TWOSTEP JOB CLASS=A\n//STEP1 EXEC PGM=IEFBR14\n//STEP2 EXEC PGM=IEFBR14\n"; //$NON-NLS-1$
		// getBytes uses the platform charset to turn the JCL text into bytes.
		zos.save(member, new ByteArrayInputStream(twoSteps.getBytes()));

		// A DataPath with a null member name acts as a filter, so "USER1" answers the data sets
		// under that qualifier, e.g. USER1.JCL printed as PartitionedDataSet.
		for (DataEntry entry : zos.getDataSetEntries(new DataPath("USER1", null))) { //$NON-NLS-1$
			System.out.println("data set: " + entry.getPath() + " (" + entry.getClass().getSimpleName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		IJobDetails submitted = zos.submitJob(member);
		// The job is looked up again by the ID that submission answered, so the completion reason
		// comes from the job's state as the host now reports it.
		IJob job = zos.getJob(submitted.getId());
		System.out.println("job " + submitted.getName() + " " + submitted.getId() + " completion: " + job.getCompletionReason()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// getSpool takes a Job, so the IJob answered by getJob is cast.
		System.out.print(zos.getSpool((Job) job));

		HFSFolder home = new HFSFolder(zos, "/u/user1"); //$NON-NLS-1$
		// createAndRefresh makes the child folder on the host and answers the model object for it.
		HFSFolder folder = zos.createAndRefresh(home.createChildFolder("example")); //$NON-NLS-1$
		// ASCII converts the text to the host encoding, and the same type is used when reading the
		// file back so the text round-trips.
		HFSFile file = zos.createAndRefresh(folder.createFile("hello.txt"), new ByteArrayInputStream("Hello, z/OS\n".getBytes()), FileType.ASCII); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.print("read back " + file.getPath() + ": " + zos.getContents(file, FileType.ASCII)); //$NON-NLS-1$ //$NON-NLS-2$
		// false leaves hidden entries out of the listing.
		for (HFSEntry entry : zos.getChildren(folder, false)) {
			System.out.println("in " + folder.getPath() + ": " + entry.getName() + " " + entry.getOctal() + " " + entry.getUser() + " " + entry.getSize() + " bytes"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
		zos.disconnect();
	}
}
