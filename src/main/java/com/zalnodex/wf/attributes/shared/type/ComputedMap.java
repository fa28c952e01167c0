/*
 * A String-to-String HashMap marked @Complex that can copy itself; copy() builds a new map through
 * putAll, so later puts on either map leave the other unchanged.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.HashMap;

@Complex
public class ComputedMap extends HashMap<String,String> implements Copyable {
	
	private static final long serialVersionUID = 1246670831288217502L;
	
	
	/** Default constructor. */
	public ComputedMap() {
	}
	
	public ComputedMap(ComputedMap src) {
		putAll(src);
	}

	@Override
	public ComputedMap copy() {
		return new ComputedMap(this);
	}
	

}
