/*
 * Describes one uploaded file: upload time, filename, size, content type, comment and a blob id.
 * Instances copy themselves field by field through the copy constructor, and equals and hashCode
 * use all six fields.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.Date;

@Complex
public class Attachment implements Copyable
{
    private Date uploaded;
    private String filename;
    /**
     * Both size and blobId read -1 until a setter or the copy constructor assigns them.
     */
    private long size = -1;
    private String type;
    private String comment;
    private long blobId = -1;
    
    
    public Attachment()
    {
    }
    
    
    /**
     * Constructs a new {@code Attachment}.
     * 
     * @param src
     *      the {@code Attachment} from which to copy the values
     */
    public Attachment(Attachment src)
    {
        // Copies all six fields, including the -1 defaults, so a copy of a new Attachment equals
        // its source.
        setUploaded(src.uploaded);
        setFilename(src.getFilename());
        setSize(src.getSize());
        setType(src.getType());
        setComment(src.getComment());
        setBlobId(src.getBlobId());
    }
    
    
    @Override
    public Copyable copy()
    {
        // Declared to return Copyable, so callers needing an Attachment must cast.
        return new Attachment(this);
    }
    
    
    @Override
    public int hashCode()
    {
        int result = 17;
        result = 31 * result + (getUploaded() == null ? 0 : getUploaded().hashCode());
        result = 31 * result + (getFilename() == null ? 0 : getFilename().hashCode());
        // Longs are folded to an int by XOR-ing the high and low 32 bits; for size -1 this gives
        // 0, since both halves are all ones.
        result = 31 * result + (int) (getSize   () ^ (getSize   () >>> 32));
        result = 31 * result + (getType() == null ? 0 : getType().hashCode());
        result = 31 * result + (getComment() == null ? 0 : getComment().hashCode());
        result = 31 * result + (int) (getBlobId() ^ (getBlobId() >>> 32));
        return result;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a plain Attachment and equals stays symmetric.
        if (obj == null || obj.getClass() != getClass())
            return false;
        
        Attachment test = (Attachment) obj;
 
        // Null reference fields match only null; size and blobId must be identical.
        return
                (getUploaded() == test.getUploaded() || (getUploaded() != null && getUploaded().equals(test.getUploaded())))
                && (getFilename() == test.getFilename() || (getFilename() != null && getFilename().equals(test.getFilename())))
                && getSize() == test.getSize()
                && (getType() == test.getType() || (getType() != null && getType().equals(test.getType())))
                && (getComment() == test.getComment() || (getComment() != null && getComment().equals(test.getComment())))
                && getBlobId() == test.getBlobId();
    }

    
    public Date getUploaded()
    {
        return uploaded;
    }

    
    public void setUploaded(Date uploaded)
    {
        this.uploaded = uploaded;
    }

    
    public String getFilename()
    {
        return filename;
    }


    
    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    
    public long getSize()
    {
        return size;
    }

    
    public void setSize(long size)
    {
        this.size = size;
    }

    
    public String getType()
    {
        return type;
    }

   
    public void setType(String type)
    {
        this.type = type;
    }

    
    public String getComment()
    {
        return comment;
    }

    
    public void setComment(String comment)
    {
        this.comment = comment;
    }

    
    public long getBlobId()
    {
        return blobId;
    }


    
    public void setBlobId(long blobId)
    {
        this.blobId = blobId;
    }
}
