/*
 * Tests job submission, listing, lookup, spool reading, cancel and delete through the
 * ZOSConnectable that ZOSTestSupport sets up before each test. Each test gets a new host, so job
 * IDs count up from JOB00001 in submission order, and the expected strings depend on that order.
 * Some tests call setConnection partway through to act as USER2 or with a wrong password. The
 * events recorded in heard are checked against SUBMITTED, CANCELLED and DELETED entries.
 */
package com.ibm.cics.zos.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cics.zos.comm.IZOSConstants.JobStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JobTest extends ZOSTestSupport {

	/**
	 * The job has class B and one IEFBR14 step. Tests expect it to end NORMAL, and expect its
	 * JESJCL spool to read back as exactly this text.
	 */
	private static final String PAYROLL = "//PAYROLL JOB CLASS=B\n//STEP1 EXEC PGM=IEFBR14\n";

	/**
	 * Turns each job into one space-separated line (name, id, user, class, status, completion
	 * reason) so a whole listing can be checked with one assertEquals, in the order returned.
	 */
	private static List<String> describe(List<Job> someJobs) {
		List<String> jobs = new ArrayList<String>();
		for (Job job : someJobs) {
			jobs.add(job.getName() + " " + job.getId() + " " + job.getUser() + " " + job.getJobClass() + " " + job.getStatus() + " " + job.getCompletionReason());
		}
		return jobs;
	}

	@Test
	public void listJobsByNameStatusAndOwner() throws Exception {
		// These five submissions become JOB00001 to JOB00005. The fifth runs as USER2 after the
		// connection switch.
		zos.submitJob(PAYROLL);
		zos.submitJob("//PAYABEND JOB\n//STEP1 EXEC PGM=NOSUCH\n//STEP2 EXEC PGM=IEFBR14\n");
		zos.submitJob("//PAYHOLD JOB TYPRUN=HOLD\n//STEP1 EXEC PGM=IEFBR14\n");
		zos.submitJob("//TOOLONGNAME JOB\n//STEP1 EXEC PGM=IEFBR14\n");
		zos.setConnection(connection("B", "USER2", "other"));
		zos.submitJob(PAYROLL);

		// "PAY*" with owner "*" spans both users. JOB00004 is missing because its over-long name
		// is listed as NONAME. Jobs without CLASS= show class A, the NOSUCH step gives ABEND=S806,
		// and TYPRUN=HOLD leaves PAYHOLD in INPUT.
		assertEquals(Arrays.asList("PAYROLL JOB00001 USER1 B OUTPUT NORMAL", "PAYABEND JOB00002 USER1 A OUTPUT ABEND=S806",
				"PAYHOLD JOB00003 USER1 A INPUT INPUT", "PAYROLL JOB00005 USER2 B OUTPUT NORMAL"), describe(zos.getJobs("PAY*", JobStatus.ALL, "*")));
		assertEquals(Arrays.asList("NONAME JOB00004 USER1 A OUTPUT JCL Error"), describe(zos.getJobs("N*", JobStatus.OUTPUT, "USER1")));
		// The held job is the only one still in INPUT, so it is the only one returned.
		assertEquals(Arrays.asList("PAYHOLD JOB00003 USER1 A INPUT INPUT"), describe(zos.getJobs(null, JobStatus.INPUT, null)));
		// An exact name plus owner USER2 picks JOB00005 only, even though USER1 also has a PAYROLL
		// job.
		assertEquals(1, zos.getJobs("PAYROLL", JobStatus.ALL, "USER2").size());
		try {
			// A job name longer than eight characters fails as CommandFailedException. An
			// over-long owner fails as PayloadException. Both carry a cause that names the
			// rejected value.
			zos.getJobs("TOOLONGNAME", JobStatus.ALL, "*");
			fail();
		} catch (CommandFailedException e) {
			assertTrue(e.getCause().getMessage().contains("TOOLONGNAME"));
		}
		try {
			zos.getJobs("*", JobStatus.ALL, "TOOLONGOWNER");
			fail();
		} catch (PayloadException e) {
			assertTrue(e.getCause().getMessage().contains("TOOLONGOWNER"));
		}
	}

	@Test
	public void getAJobByID() throws Exception {
		IJobDetails submitted = zos.submitJob(PAYROLL);
		// getJob returns an IJob, so it is cast to Job to reach getName and hasSpoolFiles.
		Job job = (Job) zos.getJob(submitted.getId());
		assertEquals("PAYROLL", job.getName());
		assertEquals("NORMAL", job.getCompletionReason());
		assertTrue(job.hasSpoolFiles());
		try {
			zos.getJob("JOB09999");
			fail();
		} catch (JobNotFoundException e) {
			// For an unknown ID the exception message is just the ID.
			assertEquals("JOB09999", e.getMessage());
		}
	}

	@Test
	public void stepsAndTheirSpool() throws Exception {
		Job job = (Job) zos.getJob(zos.submitJob(PAYROLL).getId());
		List<JobStep> steps = zos.getSteps(job);
		// The expected step list has three entries, with JESJCL second. Its data set name is
		// user.jobname.jobid.D0000003.JESJCL.
		assertEquals(3, steps.size());
		JobStep jcl = steps.get(1);
		assertEquals("JESJCL", jcl.getDdName());
		assertEquals("USER1.PAYROLL.JOB00001.D0000003.JESJCL", jcl.getDsName());
		assertEquals(PAYROLL, zos.getSpool(jcl).toString());

		zos.setConnection(connection("B", "USER2", "other"));
		// USER2 can still look up USER1's job by ID, but reading its steps or spool is refused.
		Job othersJob = (Job) zos.getJob(job.getId());
		try {
			zos.getSteps(othersJob);
			fail();
		} catch (PermissionDeniedException e) {
			assertTrue(e.getCause().getMessage().contains(job.getId()));
		}
		try {
			// The JESJCL step fetched earlier as USER1 is refused as well once the connection
			// belongs to USER2.
			zos.getSpool(jcl);
			fail();
		} catch (PermissionDeniedException e) {
			assertTrue(e.getCause().getMessage().contains(job.getId()));
		}
	}

	@Test
	public void wholeSpool() throws Exception {
		Job job = (Job) zos.getJob(zos.submitJob("//BAD JOB\n//S1 EXEC PGM=NOSUCH\n//S2 EXEC PGM=IEFBR14\n").getId());
		String spool = zos.getSpool(job).toString();
		// Because S1 abends with S806, the spool holds the HASP395 ABEND line, the JCL echo, and
		// IEF272I reporting that S2 was not run.
		assertTrue(spool, spool.contains("$HASP395 BAD ENDED - ABEND=S806"));
		assertTrue(spool, spool.contains("//S1 EXEC PGM=NOSUCH"));
		assertTrue(spool, spool.contains("IEF272I BAD S2 - STEP WAS NOT EXECUTED."));
	}

	@Test
	public void submitFromAMemberOrFromJCL() throws Exception {
		allocate("USER1.JCL", DataSet.NewDatasetType.PDS);
		Member member = zos.create(new DataSetMemberBuilder((PartitionedDataSet) zos.getDataSet("USER1.JCL"), "PAYROLL"));
		zos.save(member, stream(PAYROLL));
		// Clearing here drops the create and save events, so heard holds only the two submissions.
		heard.clear();

		IJobDetails fromMember = zos.submitJob(member);
		IJobDetails fromText = zos.submitJob("//OTHER JOB\n//S EXEC PGM=IEFBR14\n");
		// rejected credentials: nothing is submitted
		zos.setConnection(connection("C", "USER1", "wrong"));
		assertNull(zos.submitJob(member));
		assertEquals("PAYROLL JOB00001 USER1", fromMember.getName() + " " + fromMember.getId() + " " + fromMember.getUser());
		assertEquals("OTHER JOB00002 USER1", fromText.getName() + " " + fromText.getId() + " " + fromText.getUser());
		// The expected event text is built from the details objects' own string form, and there is
		// no third event for the rejected submit.
		assertEquals(Arrays.asList("SUBMITTED " + fromMember, "SUBMITTED " + fromText), heard);
	}

	@Test
	public void submitAndWaitForTheOutput() throws Exception {
		allocate("USER1.JCL", DataSet.NewDatasetType.PDS);
		zos.save(zos.create(new DataSetMemberBuilder((PartitionedDataSet) zos.getDataSet("USER1.JCL"), "PAYROLL")), stream(PAYROLL));
		DataSet ps = allocate("USER1.PS", DataSet.NewDatasetType.PS);
		zos.save(ps, stream("//FROMPS JOB\n//S EXEC PGM=IEFBR14\n"));

		// DataEntry.newFrom takes a "DSN(MEMBER)" string. The synchronous submit returns the job
		// output, checked here for a HASP395 RC=0000 line.
		String fromMember = zos.synchronousSubmitJob(DataEntry.newFrom("USER1.JCL(PAYROLL)", zos)).toString();
		assertTrue(fromMember, fromMember.contains("$HASP395 PAYROLL ENDED - RC=0000"));
		String fromDataSet = zos.synchronousSubmitJob(ps).toString();
		assertTrue(fromDataSet, fromDataSet.contains("$HASP395 FROMPS ENDED - RC=0000"));
	}

	@Test
	public void cancelAndDelete() throws Exception {
		IJob held = zos.getJob(zos.submitJob("//HELD JOB TYPRUN=HOLD\n//S EXEC PGM=IEFBR14\n").getId());
		zos.cancel(held);
		// Cancelling a held job leaves completion reason NA.
		assertEquals("NA", zos.getJob(held.getId()).getCompletionReason());
		zos.delete(held);
		// Index 0 holds the SUBMITTED event, so the sublist starts at 1.
		assertEquals(Arrays.asList("CANCELLED " + held, "DELETED " + held), heard.subList(1, 3));
		assertTrue(zos.getJobs("*", JobStatus.ALL, "*").isEmpty());
	}

	@Test
	public void completionCodes() throws Exception {
		zos.submitJob(PAYROLL);
		zos.submitJob("//ABEND JOB\n//S EXEC PGM=NOSUCH\n");
		List<Job> jobs = zos.getJobs("*", JobStatus.ALL, "*");
		// A normal end gives an empty completion code, while an abend gives its code, here S806.
		assertEquals("", jobs.get(0).getCompletionCode());
		assertEquals(JobCompletion.NORMAL, jobs.get(0).getCompletion());
		assertEquals("S806", jobs.get(1).getCompletionCode());
		assertEquals(JobCompletion.ABEND, jobs.get(1).getCompletion());
	}
}
