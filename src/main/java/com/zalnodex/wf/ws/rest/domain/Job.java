/*
 * Response bean naming the job that a request started on the server, by its id.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "A started job")
public class Job
{
    @Schema(description = "Identifier of the job", required = true)
    private String jobId;

    public Job()
    {
    }

    public Job(String jobId)
    {
        this.jobId = jobId;
    }

    public String getJobId()
    {
        return jobId;
    }

    public void setJobId(String jobId)
    {
        this.jobId = jobId;
    }

    @Override
    public String toString()
    {
        return "Job[" + jobId + "]";
    }
}
