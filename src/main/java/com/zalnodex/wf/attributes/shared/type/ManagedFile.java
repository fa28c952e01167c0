/*
 * One file of a ManagedFolder: its path relative to the folder's root path, plus the file's name,
 * size, MIME type, category, comment and creation time. Instances copy themselves field by field
 * through the copy constructor, and equals and hashCode use all fields.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.nio.file.Paths;
import java.util.Date;
import java.util.Objects;

@Complex
public class ManagedFile implements Copyable {

    /** Path relative to the folder's root path. */
    private String path;
    private String filename;
    /** Reads -1 until a setter or the copy constructor assigns it. */
    private long size = -1;
    private String mimeType;
    private String category;
    private String comment;
    private Date created;

    public ManagedFile() {
    }

    public ManagedFile(ManagedFile src) {
        setPath(src.getPath());
        setFilename(src.getFilename());
        setSize(src.getSize());
        setMimeType(src.getMimeType());
        setCategory(src.getCategory());
        setComment(src.getComment());
        setCreated(src.getCreated() == null ? null : new Date(src.getCreated().getTime()));
    }

    @Override
    public ManagedFile copy() {
        return new ManagedFile(this);
    }

    /**
     * @param folder the folder that holds this file
     * @return the path of this file within the folder's storage: the folder's root path joined with this file's path
     */
    public String absolutePath(ManagedFolder folder) {
        return Paths.get(folder.getRootPath(), path).toString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, filename, size, mimeType, category, comment, created);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != getClass()) return false;
        ManagedFile other = (ManagedFile) obj;
        return Objects.equals(path, other.path) && Objects.equals(filename, other.filename) && size == other.size
                && Objects.equals(mimeType, other.mimeType) && Objects.equals(category, other.category)
                && Objects.equals(comment, other.comment) && Objects.equals(created, other.created);
    }

    @Override
    public String toString() {
        return "ManagedFile [path=" + path + ", filename=" + filename + ", size=" + size + ", mimeType=" + mimeType + ", category="
                + category + ", comment=" + comment + ", created=" + created + "]";
    }
}
