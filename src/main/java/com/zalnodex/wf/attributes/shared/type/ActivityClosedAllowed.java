/*
 * Enumerates three levels of access to a closed activity, each with a short code returned by
 * compact(); the constructor rejects any code longer than COMPACT_MAXLENGTH.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

public enum ActivityClosedAllowed implements ManagedEnum
{
    NEVER("N"),
    READ_ONLY("RO"),
    ALWAYS("RW");
    
    
    public static final int COMPACT_MAXLENGTH = 2;
    private final String compact;
    
    
    private ActivityClosedAllowed(String compact)
    {
        // Checked while the enum class initialises, so an over-long code stops the whole type from
        // loading.
        if (compact.length() > COMPACT_MAXLENGTH)
            throw new IllegalStateException("Compact value of " + ManagedEnum.class.getSimpleName() + "." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH + " characters; " + compact);
        
        this.compact = compact;
    }
    
    
    @Override
    public String compact()
    {
        return compact;
    }
}
