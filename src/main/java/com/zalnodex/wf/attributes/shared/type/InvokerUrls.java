/*
 * A HashMap from enum constant to string; copy() builds a new map holding the same keys and string
 * values.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.HashMap;

@Complex
public class InvokerUrls extends HashMap<Invoker, String> implements Copyable {
	private static final long serialVersionUID = 7806933319618528926L;
	
	public InvokerUrls() {
	}
	
	public InvokerUrls(InvokerUrls src) {
	    super(src);
	}

    @Override
    public InvokerUrls copy() {
        return new InvokerUrls(this);
    }
}
