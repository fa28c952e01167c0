/*
 * An ordered list of AttributeMap values with a copy constructor, copy() and an of() factory.
 * Copying is shallow: addAll places the same AttributeMap objects in the new list, so a change to
 * a map shows through both lists, while adding or removing elements affects only one.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;

@Complex
public class AttributeMapList extends ArrayList<AttributeMap> implements Copyable
{
    /**
     * Generated serial version UID.
     */
    private static final long serialVersionUID = 8530018783179402128L;

    
    /**
     * Constructs a new {@code AttributeMapList} with no content.
     */
    public AttributeMapList()
    {
    }

    
    /**
     * Constructs a new {@code AttributeMapList} by copying the specified source of content.
     * 
     * @param source
     *      the source of the content to be copied
     */
    public AttributeMapList(AttributeMapList source)
    {
        addAll(source);
    }
    
    
    @Override
    public Copyable copy()
    {
        return new AttributeMapList(this);
    }
    
    
    /**
     * Returns an {@code AttributeMapList} with the specified list of elements.
     * 
     * @param maps
     *      The elements to be added in the order they are listed.
     * 
     * @return 
     *      The new {@code AttributeMapList}.
     */
    public static AttributeMapList of(AttributeMap... maps)
    {
        AttributeMapList list = new AttributeMapList();
        // Adds the maps in argument order; with no arguments the list is empty.
        for (AttributeMap map : maps)
            list.add(map);
        return list;
    }
}
