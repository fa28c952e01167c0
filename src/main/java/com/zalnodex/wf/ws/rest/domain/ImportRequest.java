/*
 * Request bean for importing a media file into an asset: the storage and path of the file, and
 * optionally its name, checksum, size, priority and media type. Every field is nullable and stored
 * as given.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Request for a media import")
public class ImportRequest
{
    @Schema(description = "Name of the storage holding the file")
    private String storage;
    @Schema(description = "Path of the file in the storage")
    private String filePath;
    @Schema(description = "Name of the file")
    private String fileName;
    @Schema(description = "Checksum of the file")
    private String checksum;
    /**
     * Kept as text, not as a number, so no parsing or range check happens here.
     */
    @Schema(description = "Size of the file")
    private String fileSize;
    /**
     * A null priority means none was given. Otherwise a lower number ranks higher, so 0 beats
     * 2000.
     */
    @Schema(description = "Priority 0-2000; 0 being highest")
    private Integer priority;
    @Schema(description = "Media type of the file")
    private String mediaType;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public ImportRequest()
    {
    }

    /**
     * Sets only storage and path. Name, checksum, size, priority and media type stay null.
     */
    public ImportRequest(String storage, String filePath)
    {
        this.storage = storage;
        this.filePath = filePath;
    }

    /**
     * Chains to the two-argument constructor for storage and path. Media type is not a parameter
     * and stays null until setMediaType is called.
     */
    public ImportRequest(String storage, String filePath, String fileName, String checksum, String fileSize, Integer priority)
    {
        this(storage, filePath);
        this.fileName = fileName;
        this.checksum = checksum;
        this.fileSize = fileSize;
        this.priority = priority;
    }

    public String getStorage()
    {
        return storage;
    }

    public void setStorage(String storage)
    {
        this.storage = storage;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getChecksum()
    {
        return checksum;
    }

    public void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }

    public String getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(String fileSize)
    {
        this.fileSize = fileSize;
    }

    public Integer getPriority()
    {
        return priority;
    }

    public void setPriority(Integer priority)
    {
        this.priority = priority;
    }

    public String getMediaType()
    {
        return mediaType;
    }

    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    @Override
    public String toString()
    {
        // Lists the values in field order without their names, and a null prints as "null". For
        // example, new ImportRequest("s1", "a/b.mov") gives "ImportRequest[s1, a/b.mov, null,
        // null, null, null, null]".
        return "ImportRequest[" + storage + ", " + filePath + ", " + fileName + ", " + checksum + ", " + fileSize + ", " + priority + ", " + mediaType + "]";
    }
}
