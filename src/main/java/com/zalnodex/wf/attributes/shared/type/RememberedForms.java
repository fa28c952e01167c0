/*
 * Holds form data as a copyable map from string keys to AttributeMap values; copy() uses HashMap's
 * copy constructor, which copies the entries but shares the AttributeMap value objects.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.HashMap;

public class RememberedForms extends HashMap<String, AttributeMap> implements Copyable {

    private static final long serialVersionUID = 3989745642620669433L;

    public RememberedForms(RememberedForms src) {
        super(src);
    }

    public RememberedForms() {
    }

    @Override
    public Copyable copy() {
        return new RememberedForms(this);
    }


}
