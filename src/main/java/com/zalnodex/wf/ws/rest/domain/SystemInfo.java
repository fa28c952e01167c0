/*
 * Response bean that reports the server's current time and its version string.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Date;

@Schema(description = "System information")
public class SystemInfo
{
    @Schema(description = "Current server time")
    private Date time;
    @Schema(description = "Server version number")
    private String serverVersion;

    public Date getTime()
    {
        return time;
    }

    /**
     * The Date reference is stored as it is, so later changes to the caller's Date object show
     * through here.
     */
    public void setTime(Date time)
    {
        this.time = time;
    }

    public String getServerVersion()
    {
        return serverVersion;
    }

    public void setServerVersion(String version)
    {
        this.serverVersion = version;
    }

    @Override
    public String toString()
    {
        // Prints as "SystemInfo[time, version]" using Date's default toString.
        return "SystemInfo[" + time + ", " + serverVersion + "]";
    }
}
