package com.zalnodex.wf.attributes.shared;

/**
 * Bound by AttributesModule so that it can be injected; nothing calls a member of it yet.
 */
public class AttributeMapRandomizer {
}
