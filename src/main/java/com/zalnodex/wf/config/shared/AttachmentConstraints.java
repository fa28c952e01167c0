/*
 * Holds two optional upload limits, a total byte count and a file count, as nullable wrapper
 * values with plain accessors. Equality and hashing cover both fields, and copy() yields an
 * independent instance with the same limits.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.io.Serializable;

/**
 * Defines constraints placed upon adding attachments to arbitrary associations and attachable entities.
 */
public class AttachmentConstraints implements Serializable, Copyable {

    private static final long serialVersionUID = -519202659116480482L;

    /**
     * Stored as a Long wrapper, so it can be null; equals, hashCode and copy all treat null as an
     * ordinary value.
     */
    private Long maxTotalBytes;
    private Integer maxFiles;

    public Long getMaxTotalBytes() {
        return maxTotalBytes;
    }

    public void setMaxTotalBytes(Long maxTotalBytes) {
        this.maxTotalBytes = maxTotalBytes;
    }

    public Integer getMaxFiles() {
        return maxFiles;
    }

    public void setMaxFiles(Integer maxFiles) {
        this.maxFiles = maxFiles;
    }

    @Override
    public boolean equals(Object peer) {

        // The exact-class comparison means a subclass instance never equals a plain
        // AttachmentConstraints, even with identical limits.
        if (peer == null || peer.getClass() != this.getClass()) return false;
        final AttachmentConstraints p = (AttachmentConstraints)peer;

        return (Objects.equal(this.maxTotalBytes, p.maxTotalBytes) &&
                Objects.equal(this.maxFiles, p.maxFiles));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal objects hash equally.
        return Objects.hashCode(maxTotalBytes, maxFiles);
    }

    @Override
    public AttachmentConstraints copy() {

        // Long and Integer are immutable, so copying the references is enough for an independent
        // copy.
        AttachmentConstraints copy = new AttachmentConstraints();

        copy.maxFiles = this.maxFiles;
        copy.maxTotalBytes = this.maxTotalBytes;

        return copy;
    }
}
