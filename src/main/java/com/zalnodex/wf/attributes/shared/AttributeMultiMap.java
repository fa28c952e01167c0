package com.zalnodex.wf.attributes.shared;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * A variant of the {@link AttributeMap} with a set of values for an attribute rather than single value each, plus a specification through
 * {@link Inclusivity} of whether those are inclusions or exclusions.
 * 
 * For each given attribute, the values are either all inclusions or all exclusions.
 * 
 */
public class AttributeMultiMap implements Serializable {

	private static final long serialVersionUID = -284280368690045064L;

	public interface Parent {
		AttributeMultiMap getAttributes();
	}

	public static enum Inclusivity {
		INCLUSIVE, EXCLUSIVE;
	}

	Map<Attribute, Set<Object>> values = new HashMap<>();
	Map<Attribute, Inclusivity> types = new HashMap<>();

	protected transient AttributeValidator validator = null;

	@Inject
	public void injectHelpers(AttributeValidator validator) {
		this.validator = validator;
	}

	public boolean hasInjectedHelpers() {
		return validator != null;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + ((values == null) ? 0 : values.hashCode());
		result = prime * result + ((types == null) ? 0 : types.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof AttributeMultiMap)) {
			return false;
		}
		AttributeMultiMap test = (AttributeMultiMap) o;
		return values.equals(test.values) && types.equals(test.types);
	}

	public <T> Set<T> getAttributeValues(Attribute attribute) {
		@SuppressWarnings("unchecked")
		Set<T> set = (Set<T>) values.get(attribute);
		return set;
	}

	public <T> Set<T> getAttributeValues(Attribute attribute, Class<T> cls) {
		return getAttributeValues(attribute);
	}

	public Inclusivity getAttributeInclusivity(Attribute attribute) {
		return types.get(attribute);
	}


	/** Adds the given value to the set of values for the given attribute. */
	private void addValidated(Attribute attribute, Object value) {
		if (validator != null) {
			validator.validate(attribute, value);
		}

		// Special behavior: the empty string is the same as null
		if ("".equals(value)) {
			value = null;
		}

		Set<Object> set = values.get(attribute);
		if (set == null) {
			set = new HashSet<>();
			values.put(attribute, set);
		}
		set.add(value);
	}

	private void setAttributeType(Attribute attribute, Inclusivity newType) {
		Inclusivity type = types.get(attribute);
		if (type == Inclusivity.EXCLUSIVE && newType == Inclusivity.INCLUSIVE) {
			throw new IllegalStateException("Adding inclusive values to an attribute previously having received exclusions");
		}
		if (type == Inclusivity.INCLUSIVE && newType == Inclusivity.EXCLUSIVE) {
			throw new IllegalStateException("Adding exclusive values to an attribute previously having received inclusions");
		}
		types.put(attribute, newType);
	}

	public void addAsInclusion(Attribute attribute, Object value) {
		setAttributeType(attribute, Inclusivity.INCLUSIVE);
		addValidated(attribute, value);
	}

	public void addAsExclusion(Attribute attribute, Object value) {
		setAttributeType(attribute, Inclusivity.EXCLUSIVE);
		addValidated(attribute, value);
	}

	public void addAsInclusions(Attribute attribute, Collection<? extends Object> values) {
		setAttributeType(attribute, Inclusivity.INCLUSIVE);
		for (Object value : values) {
			addValidated(attribute, value);
		}
	}

	public void addAsExclusions(Attribute attribute, Collection<? extends Object> values) {
		setAttributeType(attribute, Inclusivity.EXCLUSIVE);
		for (Object value : values) {
			addValidated(attribute, value);
		}
	}

	public void addAsInclusions(Attribute attribute, Object... values) {
		setAttributeType(attribute, Inclusivity.INCLUSIVE);
		for (Object value : values) {
			addValidated(attribute, value);
		}
	}

	public void addAsExclusions(Attribute attribute, Object... values) {
		setAttributeType(attribute, Inclusivity.EXCLUSIVE);
		for (Object value : values) {
			addValidated(attribute, value);
		}
	}
	
	public void putAll(AttributeMultiMap other) {
		other.values.forEach((attribute, set) -> values.put(attribute, new HashSet<>(set)));
		types.putAll(other.types);
	}


	public void remove(Attribute attribute) {
		values.remove(attribute);
		types.remove(attribute);
	}

	public void clear() {
		values.clear();
		types.clear();
	}

	public boolean containsAttribute(Attribute attribute) {
		return values.containsKey(attribute);
	}

	public Set<Attribute> getAttributeSet() {
		return values.keySet();
	}

	public AttributeMultiMap copy() {
		return copy(getAttributeSet());
	}

	public AttributeMultiMap copy(Collection<Attribute> attributes) {
		AttributeMultiMap result = new AttributeMultiMap();
		result.injectHelpers(validator);
		for (Attribute attribute: attributes) {
			if (!values.containsKey(attribute)) {
				continue;
			}
			HashSet<Object> set = new HashSet<>();
			for (Object value : values.get(attribute)) {
				if (value instanceof Copyable) {
					value = ((Copyable) value).copy();
				}
				set.add(value);
			}
			result.values.put(attribute, set);
			result.types.put(attribute, types.get(attribute));
		}
		return result;
	}


	/**
	 * Merges the entries in the second attribute multi-map into the original multi-map. For each attribute present in the overrides, its set of
	 * values and its inclusivity replace those of the original.
	 *
	 * @param original The attribute multi-map to modify and return as the merged map. If this is null, a copy of the overrides map is returned.
	 * @param overrides The attribute multi-map with the overriding values.
	 * @return The merged attribute map.
	 */
	public static AttributeMultiMap merge(AttributeMultiMap original, AttributeMultiMap overrides) {
		if (overrides == null) {
			return original;
		}
		if (original == null) {
			return overrides.copy();
		}
		original.putAll(overrides);
		return original;
	}
}
