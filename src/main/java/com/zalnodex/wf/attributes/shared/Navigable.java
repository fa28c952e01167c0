package com.zalnodex.wf.attributes.shared;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public interface Navigable {

    /**
     * Retrieve a value by its associated key.
     * @param key
     * @return The object that is associated with the key, or null.
     */
    @Nullable Object navigate(@NonNull String key);
}
