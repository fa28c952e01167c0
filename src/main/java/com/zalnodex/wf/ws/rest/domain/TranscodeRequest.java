/*
 * Request bean for a transcode, giving the destination, profile, priority and output filename;
 * every field is optional and nullable here.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Request for a transcode")
public class TranscodeRequest
{
    @Schema(description = "Name of the destination")
    private String destName;
    // if profile is null, assume server default
    @Schema(description = "Profile name; required unless server has a default")
    private String profile;

    /**
     * The 0–2000 range and "0 is highest" are only documented and are not enforced. A boxed
     * Integer, so null means no priority was given.
     */
    @Schema(description = "Priority 0-2000; 0 being highest")
    private Integer priority;

    /**
     * Stored as given, with no check on path characters or emptiness.
     */
    @Schema(description = "Requested name of destination file")
    private String filename;

    public String getDestName()
    {
        return destName;
    }

    public void setDestName(String destName)
    {
        this.destName = destName;
    }

    public String getProfile()
    {
        return profile;
    }

    public void setProfile(String profile)
    {
        this.profile = profile;
    }

    public Integer getPriority()
    {
        return priority;
    }

    public void setPriority(Integer priority)
    {
        this.priority = priority;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    @Override
    public String toString()
    {
        // Prints profile, filename and priority in that order; destName is left out.
        return "TranscodeRequest[" + getProfile() + ", " + getFilename() + ", " + getPriority() + "]";
    }
}
