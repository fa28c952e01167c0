/*
 * Three availability states for an asset, each with a one-character compact() code; the
 * constructor rejects a longer code while the enum initialises, so the type would fail to load.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

public enum AssetAvailability implements ManagedEnum
{
    AVAILABLE("A"),
    MISSING("M"),
    DELETED("D");
    
    
    public static final int COMPACT_MAXLENGTH = 1;
    private final String compact;
    
   
    private AssetAvailability(String compact)
    {
        if (compact.length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException("Compact value of " + AssetAvailability.class.getSimpleName() + "." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
        
        this.compact = compact;
    }
    
    
    @Override
    public String compact()
    {
        return compact;
    }
}
