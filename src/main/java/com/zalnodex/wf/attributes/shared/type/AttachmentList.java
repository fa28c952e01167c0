/*
 * An ordered list of attachments that deep-copies its elements: both the collection constructor
 * and copy() build a new Attachment for each one.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Complex 
public class AttachmentList extends ArrayList<Attachment> implements Copyable 
{
    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = -3194196494377084894L;

    
    public AttachmentList()
    {
    }
    
    
    /**
     * Constructs a new {@code AttachmentList} from a source collection.
     * 
     * @param src
     *      the source collection of values
     */
    public AttachmentList(Collection<? extends Attachment> src)
    {
        // A null source yields an empty list instead of throwing.
        if (src == null)
            return;
        for (Attachment a : src)
            add(new Attachment(a));
    }
    
    
    @Override
    public Copyable copy()
    {
        return new AttachmentList(this);
    }
    
    
    /**
     * Returns a list containing this list's filenames in iteration order.
     * 
     * @return  A list containing this list's filenames
     */
    public List<String> filenames()
    {
        // Returns a fresh list of the same length, holding a null for any attachment without a
        // filename.
        List<String> list = new ArrayList<String>();
        
        for (Attachment a : this)
            list.add(a.getFilename());
        
        return list;
    }
}
