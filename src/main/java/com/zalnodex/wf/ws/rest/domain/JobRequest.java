/*
 * A mutable request bean that carries everything needed to start a named job: input and output
 * paths, an id, extra arguments, a progress topic, option flags, text to pipe to stdin and a
 * timeout. Every field is a nullable reference that is filled through its setter and read through
 * its getter. Nothing is validated, defaulted or copied here, so collections and strings are kept
 * exactly as they were passed in. The @Schema annotations only document each property for the API
 * description.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Set;

@Schema(description = "Request for a Job")
public class JobRequest
{
    /**
     * These are the policies for a destination file that already exists. Because jobOptions is a
     * Set, each one appears at most once, but nothing here stops a request from naming more than
     * one of them.
     */
    public enum JobOption
    {
        /**
         * If a file exists at the destination, fail the Job
         */
        FAIL_ON_EXISTING_FILE,
        /**
         * If a file exists at the destination, overwrite (replace) the file
         */
        OVERWRITE_EXISTING_FILE,
        /**
         * If a file exists at the destination, the new file should be created with a new name.
         */
        CREATE_NEW_FILENAME_ON_EXISTING_FILE
    }

    @Schema(description = "Name of the job to execute, as defined in fileop-config.properties")
    private String jobName;
    @Schema(description = "Full path to the input file for the job")
    private String inputFile;
    @Schema(description = "Full path to the output file for the job")
    private String outputFile;
    @Schema(description = "A unique ID for the job")
    private Long jobId;
    @Schema(description = "Extra arguments to the job")
    private List<String> args;
    @Schema(description = "MQ topic for progress reporting")
    private String progressTopic;
    @Schema(description = "Options for the job")
    private Set<JobOption> jobOptions;
    @Schema(description = "Data to send to the job command on stdin")
    private String dataOnStdin;
    /**
     * A boxed Integer, so null means no timeout was given, which is different from 0.
     */
    @Schema(description = "Timeout for the job in minutes")
    private Integer timeout;

    public String getJobName()
    {
        return jobName;
    }

    public void setJobName(String jobName)
    {
        this.jobName = jobName;
    }

    public String getInputFile()
    {
        return inputFile;
    }

    public void setInputFile(String inputFile)
    {
        this.inputFile = inputFile;
    }

    public String getOutputFile()
    {
        return outputFile;
    }

    public void setOutputFile(String outputFile)
    {
        this.outputFile = outputFile;
    }

    public Long getJobId()
    {
        return jobId;
    }

    public void setJobId(Long jobId)
    {
        this.jobId = jobId;
    }

    public List<String> getArgs()
    {
        return args;
    }

    public void setArgs(List<String> args)
    {
        this.args = args;
    }

    public String getProgressTopic()
    {
        return progressTopic;
    }

    public void setProgressTopic(String progressTopic)
    {
        this.progressTopic = progressTopic;
    }

    public Set<JobOption> getJobOptions()
    {
        return jobOptions;
    }

    public void setJobOptions(Set<JobOption> jobOptions)
    {
        this.jobOptions = jobOptions;
    }

    /**
     * The accessor pair is named stdinData while the field is dataOnStdin, so bean-based
     * serializers see a property called stdinData, but toString prints it as dataOnStdin.
     */
    public String getStdinData()
    {
        return dataOnStdin;
    }

    public void setStdinData(String dataOnStdin)
    {
        this.dataOnStdin = dataOnStdin;
    }
    
    public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	@Override
    public String toString()
    {
        // Every field is printed, including the full stdin text. Null strings appear as 'null' in
        // quotes because of string concatenation, and args and jobOptions use their collection's
        // own toString.
        return "JobRequest{" + "jobName='" + jobName + '\'' + ", inputFile='" + inputFile + '\'' + ", outputFile='" +
                outputFile + '\'' + ", jobId=" + jobId + ", args=" + args + ", progressTopic='" + progressTopic + '\'' +
                ", jobOptions=" + jobOptions + ", dataOnStdin='" + dataOnStdin + '\'' + ", timeout=" + timeout + '}';
    }


}
