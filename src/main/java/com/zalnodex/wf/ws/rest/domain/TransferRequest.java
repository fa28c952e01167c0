/*
 * Request bean for a transfer of an asset's media to a destination, given by its type and name,
 * with an optional output filename, language and priority. Every field is nullable and stored as
 * given.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Request for a transfer of media")
public class TransferRequest
{
    @Schema(description = "Type of destination")
    private String destType;
    @Schema(description = "Name of the destination")
    private String destName;
    @Schema(description = "Requested name of destination file")
    private String filename;
    @Schema(description = "Language of the media to transfer")
    private String language;
    /**
     * Same scale as for imports: null means not given, and 0 is the highest priority.
     */
    @Schema(description = "Priority 0-2000; 0 being highest")
    private Integer priority;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public TransferRequest()
    {
    }

    /**
     * The single argument becomes the destination name. The destination type, filename, language
     * and priority stay null.
     */
    public TransferRequest(String destination)
    {
        this.destName = destination;
    }

    public String getDestType()
    {
        return destType;
    }

    public void setDestType(String destType)
    {
        this.destType = destType;
    }

    public String getDestName()
    {
        return destName;
    }

    public void setDestName(String destName)
    {
        this.destName = destName;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public Integer getPriority()
    {
        return priority;
    }

    public void setPriority(Integer priority)
    {
        this.priority = priority;
    }

    @Override
    public String toString()
    {
        // Prints the values in field order without their names. For example, new
        // TransferRequest("d1") gives "TransferRequest[null, d1, null, null, null]".
        return "TransferRequest[" + destType + ", " + destName + ", " + filename + ", " + language + ", " + priority + "]";
    }
}
