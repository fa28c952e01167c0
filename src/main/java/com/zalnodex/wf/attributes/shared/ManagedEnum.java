/*
 * A common view of enum constants: name, ordinal and compact code.
 */
package com.zalnodex.wf.attributes.shared;

import java.io.Serializable;

public interface ManagedEnum extends Serializable {

    String name();

    String compact();

    int ordinal();
}
