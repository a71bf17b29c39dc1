package zoshost;

import com.ibm.cics.core.comm.ConnectionException;
import com.ibm.cics.zos.comm.IZOSConstants.JobStatus;
import com.ibm.cics.zos.comm.ZOSCommandFailedException;
import com.ibm.cics.zos.comm.ZOSConnectionResponse;
import com.ibm.cics.zos.comm.ZOSExceptionWithPayload;
import com.ibm.cics.zos.comm.ZOSFileNotFoundException;
import com.ibm.cics.zos.comm.ZOSPermissionDeniedException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for a z/OS host's job entry subsystem, in memory. A job runs its steps as soon as
 * it is submitted: IEFBR14 ends with return code 0000, a program the host does not have ends the
 * job with ABEND S806, JCL without a valid JOB card ends as a JCL error, and TYPRUN=HOLD leaves
 * the job waiting in INPUT. Each job that ran has the spool files JESMSGLG, JESJCL and JESYSMSG,
 * which only its owner may read.
 */
public class JobQueue {

	private static final Pattern JOB_CARD = Pattern.compile("//([A-Z@#$][A-Z0-9@#$]{0,7})\\s+JOB(\\s.*)?"); //$NON-NLS-1$
	private static final Pattern EXEC = Pattern.compile("//(\\S*)\\s+EXEC\\s+PGM=([A-Z0-9@#$]+).*"); //$NON-NLS-1$
	private static final Pattern CLASS = Pattern.compile("CLASS=([A-Z0-9])"); //$NON-NLS-1$
	private static final String[] SPOOL_FILES = { "JESMSGLG", "JESJCL", "JESYSMSG" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private static class JobRecord {
		String id;
		String name = "NONAME"; //$NON-NLS-1$
		String owner;
		String jobClass = "A"; //$NON-NLS-1$
		String status = "OUTPUT"; //$NON-NLS-1$
		String completion;
		String errorCode;
		String jcl;
		Map<String, String> spool = new LinkedHashMap<String, String>();
	}

	private final Map<String, JobRecord> jobs = new LinkedHashMap<String, JobRecord>();
	private int lastNumber;

	ZOSConnectionResponse submit(String aUser, InputStream aJCL) throws ConnectionException {
		JobRecord job = new JobRecord();
		job.jcl = new String(DataSetCatalog.read(aJCL), StandardCharsets.UTF_8);
		job.id = String.format("JOB%05d", ++lastNumber); //$NON-NLS-1$
		job.owner = aUser;
		jobs.put(job.id, job);
		String[] lines = job.jcl.split("\r?\n"); //$NON-NLS-1$
		Matcher jobCard = JOB_CARD.matcher(lines[0]);
		if (jobCard.matches()) {
			job.name = jobCard.group(1);
			Matcher jobClass = CLASS.matcher(lines[0]);
			if (jobClass.find()) {
				job.jobClass = jobClass.group(1);
			}
			if (lines[0].contains("TYPRUN=HOLD")) { //$NON-NLS-1$
				job.status = "INPUT"; //$NON-NLS-1$
			} else {
				run(job, lines);
			}
		} else {
			job.completion = "JCLERROR"; //$NON-NLS-1$
			writeSpool(job, "$HASP396 " + job.name + " TERMINATED", "IEFC452I " + job.name + " - JOB NOT RUN - JCL ERROR\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		ZOSConnectionResponse response = new ZOSConnectionResponse();
		response.addAttribute("JOB_NAME", job.name); //$NON-NLS-1$
		response.addAttribute("JOB_ID", job.id); //$NON-NLS-1$
		response.addAttribute("JOB_USER", job.owner); //$NON-NLS-1$
		return response;
	}

	/**
	 * Runs the EXEC PGM= steps in order, until one abends.
	 */
	private void run(JobRecord aJob, String[] someLines) {
		StringBuilder messages = new StringBuilder();
		aJob.completion = "NORMAL"; //$NON-NLS-1$
		aJob.errorCode = "0000"; //$NON-NLS-1$
		for (String line : someLines) {
			Matcher step = EXEC.matcher(line);
			if (!step.matches()) {
				continue;
			}
			if (!"NORMAL".equals(aJob.completion)) { //$NON-NLS-1$
				messages.append("IEF272I " + aJob.name + " " + step.group(1) + " - STEP WAS NOT EXECUTED.\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if ("IEFBR14".equals(step.group(2))) { //$NON-NLS-1$
				messages.append("IEF142I " + aJob.name + " " + step.group(1) + " - STEP WAS EXECUTED - COND CODE 0000\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else {
				aJob.completion = "ABEND"; //$NON-NLS-1$
				aJob.errorCode = "S806"; //$NON-NLS-1$
				messages.append("CSV003I REQUESTED MODULE " + step.group(2) + " NOT FOUND\n"); //$NON-NLS-1$ //$NON-NLS-2$
				messages.append("IEF450I " + aJob.name + " " + step.group(1) + " - ABEND=S806 U0000 REASON=00000004\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		writeSpool(aJob, "$HASP395 " + aJob.name + " ENDED - " + ("ABEND".equals(aJob.completion) ? "ABEND=" : "RC=") + aJob.errorCode, messages.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	private void writeSpool(JobRecord aJob, String anEndMessage, String someStepMessages) {
		aJob.spool.put("JESMSGLG", " " + aJob.id + "  $HASP373 " + aJob.name + " STARTED - CLASS " + aJob.jobClass + "\n " + aJob.id + "  " + anEndMessage + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		aJob.spool.put("JESJCL", aJob.jcl.endsWith("\n") ? aJob.jcl : aJob.jcl + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		aJob.spool.put("JESYSMSG", someStepMessages); //$NON-NLS-1$
	}

	/**
	 * Jobs by name ("*" as a wildcard, null for any), status and owner (null or "*" for any).
	 */
	List<ZOSConnectionResponse> list(String aUser, String aName, JobStatus aJobStatus, String anOwner) throws ConnectionException {
		if (aName != null && aName.length() > 8) {
			throw new ZOSCommandFailedException("Job name filter " + aName + " is longer than 8 characters"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (anOwner != null && anOwner.length() > 8) {
			throw new ZOSExceptionWithPayload("Owner " + anOwner + " is not valid", "$HASP650 OWNER=" + anOwner + " INVALID OPERAND"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		Pattern name = Pattern.compile(aName == null ? ".*" : DataSetCatalog.wildcard(aName, ".*")); //$NON-NLS-1$ //$NON-NLS-2$
		Pattern owner = Pattern.compile(anOwner == null ? ".*" : DataSetCatalog.wildcard(anOwner, ".*")); //$NON-NLS-1$ //$NON-NLS-2$
		List<ZOSConnectionResponse> responses = new ArrayList<ZOSConnectionResponse>();
		for (JobRecord job : jobs.values()) {
			if (name.matcher(job.name).matches() && owner.matcher(job.owner).matches() && (aJobStatus == JobStatus.ALL || aJobStatus.name().equals(job.status))) {
				responses.add(response(aUser, job));
			}
		}
		return responses;
	}

	ZOSConnectionResponse get(String aUser, String aJobID) {
		JobRecord job = jobs.get(aJobID);
		return job == null ? null : response(aUser, job);
	}

	/**
	 * One response per spool file of the job.
	 */
	List<ZOSConnectionResponse> steps(String aUser, String aJobID) throws ConnectionException {
		JobRecord job = find(aJobID);
		List<ZOSConnectionResponse> responses = new ArrayList<ZOSConnectionResponse>();
		for (String ddName : job.spool.keySet()) {
			ZOSConnectionResponse response = new ZOSConnectionResponse();
			response.addAttribute("JOB_STEPNAME", "JES2"); //$NON-NLS-1$ //$NON-NLS-2$
			response.addAttribute("JOB_DDNAME", ddName); //$NON-NLS-1$
			response.addAttribute("JOB_DSNAME", dsName(job, ddName)); //$NON-NLS-1$
			response.addAttribute("JOB_ID", job.id); //$NON-NLS-1$
			response.addAttribute("JOB_SPOOL_FILES_AVAILABLE", job.owner.equals(aUser)); //$NON-NLS-1$
			responses.add(response);
		}
		return responses;
	}

	ByteArrayOutputStream stepSpool(String aUser, String aDsName) throws ConnectionException {
		for (JobRecord job : jobs.values()) {
			for (String ddName : job.spool.keySet()) {
				if (dsName(job, ddName).equals(aDsName)) {
					return spoolOf(aUser, job, ddName);
				}
			}
		}
		throw new ZOSFileNotFoundException("Spool file " + aDsName + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	ByteArrayOutputStream spool(String aUser, String aJobID) throws ConnectionException {
		JobRecord job = find(aJobID);
		return spoolOf(aUser, job, null);
	}

	/**
	 * A job waiting in INPUT goes to OUTPUT without running.
	 */
	void cancel(String aJobID) throws ConnectionException {
		JobRecord job = find(aJobID);
		if ("INPUT".equals(job.status)) { //$NON-NLS-1$
			job.status = "OUTPUT"; //$NON-NLS-1$
			job.completion = "N/A"; //$NON-NLS-1$
		}
	}

	void delete(String aJobID) throws ConnectionException {
		jobs.remove(find(aJobID).id);
	}

	private JobRecord find(String aJobID) throws ZOSFileNotFoundException {
		JobRecord job = jobs.get(aJobID);
		if (job == null) {
			throw new ZOSFileNotFoundException("Job " + aJobID + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return job;
	}

	private static String dsName(JobRecord aJob, String aDdName) {
		int number = 2;
		for (String ddName : SPOOL_FILES) {
			if (ddName.equals(aDdName)) {
				break;
			}
			number++;
		}
		return String.format("%s.%s.%s.D%07d.%s", aJob.owner, aJob.name, aJob.id, number, aDdName); //$NON-NLS-1$
	}

	/**
	 * The text of one spool file, or of all of them for a null DD name.
	 */
	private ByteArrayOutputStream spoolOf(String aUser, JobRecord aJob, String aDdName) throws ZOSPermissionDeniedException {
		if (!aJob.owner.equals(aUser)) {
			throw new ZOSPermissionDeniedException(aUser + " may not read the spool of " + aJob.id); //$NON-NLS-1$
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> file : aJob.spool.entrySet()) {
			if (aDdName == null || aDdName.equals(file.getKey())) {
				text.append(file.getValue());
			}
		}
		return DataSetCatalog.streamOf(text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private ZOSConnectionResponse response(String aUser, JobRecord aJob) {
		ZOSConnectionResponse response = new ZOSConnectionResponse();
		response.addAttribute("NAME", aJob.name); //$NON-NLS-1$
		response.addAttribute("JOB_ID", aJob.id); //$NON-NLS-1$
		response.addAttribute("JOB_USER", aJob.owner); //$NON-NLS-1$
		response.addAttribute("JOB_STATUS", aJob.status); //$NON-NLS-1$
		response.addAttribute("JOB_CLASS", aJob.jobClass); //$NON-NLS-1$
		response.addAttribute("JOB_ERROR_CODE", aJob.errorCode); //$NON-NLS-1$
		response.addAttribute("JOB_HAS_SPOOL_FILES", !aJob.spool.isEmpty()); //$NON-NLS-1$
		response.addAttribute("JOB_COMPLETION", aJob.completion); //$NON-NLS-1$
		response.addAttribute("JOB_SPOOL_FILES_AVAILABLE", aJob.owner.equals(aUser)); //$NON-NLS-1$
		return response;
	}
}
