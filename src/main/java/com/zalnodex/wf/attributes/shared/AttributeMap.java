package com.zalnodex.wf.attributes.shared;

import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A map of attributes
 * 
 */
public class AttributeMap implements AttributeManager, Copyable, Navigable {

	public interface Parent {
		AttributeMap getAttributes();
	}

	private static final ValueNormalizer normalizer = new ValueNormalizer();

	@NonNull Map<Attribute, Object> map = new EnumMap<>(Attribute.class);
	@NonNull Set<Attribute> dirty = EnumSet.noneOf(Attribute.class);

	private @Nullable AttributeValidator validator = null;
	private AttributeDescription.Producer describer = null;
	private @Nullable AttributeMap cache;
	private AttributeFieldMapper attributeFieldMapper = new AttributeFieldMapperDefaultImpl();

	@Inject
	public void injectHelpers(AttributeValidator validator, AttributeDescription.Producer describer, AttributeFieldMapper attributeFieldMapper) {
		this.validator = validator;
		this.describer = describer;
		this.attributeFieldMapper = attributeFieldMapper;
	}

	public boolean hasInjectedHelpers() {
		return validator != null && describer != null;
	}

	@Override
	public boolean managesAttribute(Attribute attribute) {
		return true;
	}

	/**
	 * Set the given value for the given attribute. The attribute is marked as dirty.
	 * 
	 * @param attribute Attribute to set value for
	 * @param value Value to set
	 */
	@Override
	public @NonNull AttributeMap setAttribute(Attribute attribute, Object value) {
		return setAttribute(attribute, value, true);
	}

	/**
	 * Set the given value for the given attribute. Optionally leaves the dirty bit untouched.
	 * 
	 * @param attribute Attribute to set value for
	 * @param value Value to set
	 * @param markAsDirty whether the dirty bit should be untouched or added
	 */
	public @NonNull AttributeMap setAttribute(Attribute attribute, Object value, boolean markAsDirty) {
		if (attribute == null) {
			throw new NullPointerException("Expected non-null attribute");
		}
		if (validator != null) {
			validator.validate(attribute, value);
		}

		// Special behavior: the empty string is the same as null
		if ("".equals(value)) {
			value = null;
		}
		if (markAsDirty) {
			dirty.add(attribute);
		}
		map.put(attribute, value);
		return this;
	}

	/**
	 * Set the given string value for the given attribute.
	 * 
	 * @param attribute Attribute to set value for
	 * @param valueStr Value to set, represented in string form
	 */
	public @NonNull AttributeMap setAttributeFromString(Attribute attribute, String valueStr) {
		if (describer == null) {
			throw new IllegalStateException("No AttributeDescription.Producer was injected");
		}
		Class<?> valueClass = describer.describe(attribute).valueClass();
		Object value = normalizer.convertFromString(valueStr, valueClass);
		setAttribute(attribute, value);
		return this;
	}

	/** Removes the given attribute */
	public void removeAttribute(Attribute attribute) {
		map.remove(attribute);
		dirty.remove(attribute);
		if (cache != null) {
			cache.removeAttribute(attribute);
		}
	}

	public void clear() {
		map.clear();
		dirty.clear();
	}

	/**
	 * Get the value for the given attribute.
	 * 
	 * @param attribute Attribute to query for value
	 * @return Value for the attribute
	 */
	@Override
	public <T> @Nullable T getAttribute(Attribute attribute) {
		if (attribute == null) {
			throw new NullPointerException("Expected non-null attribute");
		}
		if (!map.containsKey(attribute)) {
			if (cache == null) {
				return null;
			} else {
				return cache.getAttribute(attribute);
			}
		} else {
			Object value = map.get(attribute);
			@SuppressWarnings("unchecked")
			T result = (T) value;
			return result;
		}
	}

	public <T> @Nullable T getAttribute(Attribute attribute, Class<T> cls) {
		return getAttribute(attribute);
	}

	/** Gets the attribute for the given field identifier or null if there is none (see {@link #getAttribute(Attribute)}). */
	public <T> @Nullable T getAttributeByFieldId(String fieldId) {
		return getAttribute(attributeFieldMapper.getAttribute(fieldId));
	}

	public <T> @Nullable T getAttributeByFieldId(String fieldId, Class<T> cls) {
		return getAttribute(attributeFieldMapper.getAttribute(fieldId));
	}

	/** Gets the string-normalized attribute for the given field identifier or null if there is none (see {@link #getAttribute(Attribute)}). */
	public @Nullable String getAttributeByFieldIdAsString(String fieldId) {
		Object value = getAttributeByFieldId(fieldId);
		return normalizer.convertToString(value);
	}

	/** Sets the attribute for the given field identifier (ensuring dirty bits - see {@link #setAttribute(Attribute, Object)}). */
	public @NonNull AttributeMap setAttributeByFieldId(String fieldId, Object value) {
		return setAttribute(attributeFieldMapper.getAttribute(fieldId), value);
	}

	/** Sets the string-normalized attribute for the given field identifier (ensuring dirty bits - see {@link #setAttribute(Attribute, Object)}). */
	public @NonNull AttributeMap setAttributeByFieldIdFromString(String fieldId, String valueStr) {
		return setAttributeFromString(attributeFieldMapper.getAttribute(fieldId), valueStr);
	}

	/** Removes the attribute for given field identifier. */
	public void removeAttributeByFieldId(String fieldId) {
		removeAttribute(attributeFieldMapper.getAttribute(fieldId));
	}

	public <T> @NonNull T requireAttributeByFieldId(String fieldId) {
		return requireAttribute(attributeFieldMapper.getAttribute(fieldId));
	}

	public <T> @NonNull T requireAttribute(Attribute attribute) {
		T result = getAttribute(attribute);
		if (result == null) {
			throw new IllegalArgumentException("Map does not include non-null value for " + attribute);
		}
		return result;
	}

	public <T> @NonNull T requireAttribute(Attribute attribute, Class<T> cls) {
		return requireAttribute(attribute);
	}

	public @Nullable String getAttributeAsString(Attribute attribute) {
		Object value = getAttribute(attribute);
		return normalizer.convertToString(value);
	}

	/** Puts all attributes from the supplied map into this map, overwriting any previous values (ensuring dirty bits - see {@link #setAttribute(Attribute, Object)}) */
	public void putAll(AttributeMap source) {
		dirty.addAll(source.dirty);
		map.putAll(source.map);
	}

	/**
	 * Puts the attributes from the supplied map that are not dirty in this map into this map, overwriting any previous values
	 * 
	 * @param source Map from which entries are taken for this map.
	 */
	public void putClean(AttributeMap source) {
		Set<Attribute> attributes = new HashSet<>(source.getAttributeSet());
		attributes.removeAll(dirty);
		for (Attribute attribute : attributes) {
			map.put(attribute, source.map.get(attribute));
		}
	}

	public void putDirty(AttributeMap source) {
		for (Attribute attribute : source.getDirtySet()) {
			map.put(attribute, source.map.get(attribute));
			dirty.add(attribute);
		}
	}

	/** Returns whether this map contains an entry for the given attribute */
	public boolean containsAttribute(Attribute attribute) {
		return map.containsKey(attribute);
	}

	/** Gets the set of attributes in this map. */
	public @NonNull Set<Attribute> getAttributeSet() {
		return map.keySet();
	}

	/**
	 * @return The set of attributes that are marked as dirty
	 */
	public @NonNull Set<Attribute> getDirtySet() {
		return Collections.unmodifiableSet(dirty);
	}

	/**
	 * Clears the dirty bit of this attribute map.
	 */
	public @NonNull AttributeMap clearDirty() {
		dirty.clear();
		return this;
	}

	@Override
	@Deprecated
	public @NonNull AttributeMap copy() {
		return copy(getAttributeSet());
	}

	@Deprecated
	public @NonNull AttributeMap copy(Collection<Attribute> attributes) {
		AttributeMap result = createAttributeMap();
		for (Attribute attribute : attributes) {
			if (map.containsKey(attribute)) {
				Object value = map.get(attribute);
				if (value instanceof Copyable) {
					value = ((Copyable) value).copy();
				}
				result.map.put(attribute, value);
			}
		}
		return result;
	}

	private @NonNull AttributeMap createAttributeMap() {
		AttributeMap map = new AttributeMap();
		map.injectHelpers(validator, describer, attributeFieldMapper);
		return map;
	}

	public void attachCache(AttributeMap cache) {
		if (cache == null) {
			throw new NullPointerException("Can not attach a null cache; for removal call detachCache()");
		}
		if (cache.cache != null) {
			throw new IllegalArgumentException("Can not associated with a cache that itself has a cache");
		}

		this.cache = cache;
	}

	public @Nullable AttributeMap detachCache() {
		AttributeMap cache = this.cache;
		this.cache = null;
		return cache;
	}

	public boolean hasCache() {
		return cache != null;
	}

	@Override
	public int hashCode() {
		return map.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof AttributeMap)) {
			return false;
		}
		AttributeMap otherMap = (AttributeMap) other;
		return map.equals(otherMap.map);
	}

	public @NonNull String toLongString() {
		return toLongString(null);
	}

	public @NonNull String toLongStringIgnoreNulls() {
		return toLongString(null, true);
	}

	public @NonNull String toLongStringIgnoreNulls(String separator) {
		return toLongString(separator, true);
	}

	public @NonNull String toLongString(String separator) {
		return toLongString(separator, false);
	}

	public @NonNull String toLongString(String separator, boolean ignoreNulls) {
		return toLongString(separator, ignoreNulls, false);
	}

	public @NonNull String toLongString(String separator, boolean ignoreNulls, boolean print_dirty) {
		if (separator == null) {
			separator = ", ";
		}

		ArrayList<Attribute> attributes = new ArrayList<>(map.keySet());
		if (attributes.isEmpty()) {
			return "[]";
		}
		Collections.sort(attributes);

		StringBuilder sb = new StringBuilder("[");
		for (Attribute entry : attributes) {
			Object value = getAttribute(entry);
			if (value == null && ignoreNulls) {
				continue;
			}
			if (sb.length() != 1) {
				sb.append(separator);
			}
			String valueStr;
			if (value instanceof Collection) {
				valueStr = "#" + ((Collection<?>) value).size();
			} else {
				valueStr = normalizer.convertToString(value);
			}
			if (print_dirty) {
				if (dirty.contains(entry)) {
					sb.append("*");
				}
			}
			sb.append(entry.name()).append(": ").append(valueStr);
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public @NonNull String toString() {
		if (map.isEmpty()) {
			return "EMPTY";
		}

		Long taskId = getAttribute(Attribute.TASK_ID);
		String assetType = getAttributeAsString(Attribute.ASSET_TYPE);
		String assetId = getAttribute(Attribute.ASSET_ID);
		String assetSiteId = getAttribute(Attribute.ASSET_SITE_ID);

		StringBuilder sb = new StringBuilder();
		if (taskId != null) {
			sb.append("TASK(");
			sb.append(taskId);
			if (assetType == null || assetId == null) {
				sb.append(')');
				return sb.toString();
			}
		} else if (assetType == null || assetId == null) {
			return "PARTIAL";
		} else {
			sb.append("ASSET(");
		}

		if (taskId != null) {
			sb.append(' ');
		}
		sb.append(assetType);
		sb.append('/');
		sb.append(assetId);
		if (assetSiteId != null) {
			sb.append(" = ");
			sb.append(assetSiteId);
		}
		sb.append(')');
		return sb.toString();
	}

	/**
	 * Merges the entries in the second attribute map into the original map. If an attribute is already defined in the original map, it is simply
	 * overridden by the new value. If it is not yet in the map, it is added.
	 *
	 * @param original The attribute map to modify and return as the merged map. If this is null, a copy of the overrides map is returned.
	 * @param overrides The attribute map with the overriding values.
	 * @return The merged attribute map.
	 */
	public static AttributeMap merge(AttributeMap original, AttributeMap overrides) {
		if (overrides == null) {
			return original;
		}
		if (original == null) {
			return overrides.copy();
		}
		original.putAll(overrides);
		return original;
	}

	/** Returns an exporter of attributes from this map, with a configurable selection */
	public Exporter export() {
		return new Exporter();
	}

	/**
	 * Tristate status indicator for dirty bits.
	 */
	private static enum DirtyStatus {
		DIRTY, CLEAN, ANY
	}

	/**
	 * A carrier of selection parameters of attributes from this map to be copied or referred to in export methods.
	 */
	public class Exporter {

		private Boolean filterDirty;
		private Boolean storeDirty = Boolean.TRUE;
		private List<Scope> scopes;
		private boolean forwardCache = false;
		private Boolean matchingCache;
		private DirtyStatus overwrite = DirtyStatus.ANY;
		private boolean deepCopy = true;
		private Collection<Attribute> limitedTo;
		private Collection<Attribute> excluding;
		private Boolean internal;
		private Boolean nullAllowed = Boolean.TRUE;


		/*
		 * Configuration methods
		 */

		public Exporter onlyDirty() {
			filterDirty = Boolean.TRUE;
			return this;
		}

		public Exporter onlyClean() {
			filterDirty = Boolean.FALSE;
			return this;
		}

		public Exporter keepingDirty() {
			storeDirty = null;
			return this;
		}

		public Exporter markingDirty() {
			storeDirty = Boolean.TRUE;
			return this;
		}

		public Exporter markingClean() {
			storeDirty = Boolean.FALSE;
			return this;
		}

		public Exporter limitedTo(Collection<Attribute> limitedTo) {
			this.limitedTo = limitedTo;
			return this;
		}

		public Exporter excluding(Collection<Attribute> excluding) {
			this.excluding = excluding;
			return this;
		}

		public Exporter scoped(Scope... scopes) {
			this.scopes = Arrays.asList(scopes);
			return this;
		}

		public Exporter persistenceScoped() {
			return scoped(Scope.FILTER, Scope.LIST, Scope.DETAIL);
		}

		public Exporter cacheMatching() {
			matchingCache = Boolean.TRUE;
			return this;
		}

		public Exporter cacheConflicting() {
			matchingCache = Boolean.FALSE;
			return this;
		}

		public Exporter forwardCache() {
			forwardCache = true;
			return this;
		}

		public Exporter overwriteNone() {
			overwrite = null;
			return this;
		}

		public Exporter overwriteDirty() {
			overwrite = DirtyStatus.DIRTY;
			return this;
		}

		public Exporter overwriteClean() {
			overwrite = DirtyStatus.CLEAN;
			return this;
		}

		public Exporter shallow() {
			deepCopy = false;
			return this;
		}

		public Exporter noInternal() {
			internal = Boolean.FALSE;
			return this;
		}

		public Exporter onlyInternal() {
			internal = Boolean.TRUE;
			return this;
		}

		public Exporter nonNull() {
			nullAllowed = Boolean.FALSE;
			return this;

		}

		/*
		 * Result producer methods
		 */

		public AttributeMap intoMap(AttributeMap dst) {
			if (dst == null) {
				throw new NullPointerException("Cannot export into a null map");
			}
			for (Attribute attribute : asSet()) {
				if (overwrite != DirtyStatus.ANY) {
					if (dst.map.containsKey(attribute) && (overwrite == null || dst.dirty.contains(attribute) == (overwrite == DirtyStatus.CLEAN))) {
						continue;
					}
				}

				Object value = map.get(attribute);
				if (deepCopy && value instanceof Copyable) {
					value = ((Copyable) value).copy();
				}
				dst.map.put(attribute, value);

				if (storeDirty == Boolean.TRUE || (storeDirty == null && dirty.contains(attribute))) {
					dst.dirty.add(attribute);
				} else {
					dst.dirty.remove(attribute);
				}
			}
			if (forwardCache) {
				dst.cache = AttributeMap.this.cache;
			}
			return dst;
		}

		public @NonNull AttributeMap asMap() {
			return intoMap(createAttributeMap());
		}

		public Set<Attribute> intoSet(Set<Attribute> dst) {
			if (dst == null) {
				throw new NullPointerException("Cannot export into a null set");
			}
			Set<Attribute> attributeSet;
			if (limitedTo == null && excluding == null) {
				attributeSet = map.keySet();
			} else {
				attributeSet = new HashSet<>(map.keySet());
				if (limitedTo != null) {
					attributeSet.retainAll(limitedTo);
				}
				if (excluding != null) {
					attributeSet.removeAll(excluding);
				}
			}
			for (Attribute attribute : attributeSet) {
				if (filterDirty != null && filterDirty != dirty.contains(attribute)) {
					continue;
				}
				if (nullAllowed == Boolean.FALSE && map.get(attribute) == null) {
					continue;
				}
				if (matchingCache != null) {
					if (cache == null) {
						if (matchingCache == Boolean.TRUE) {
							continue;
						}
					} else {
						Boolean match = Boolean.FALSE;
						if (cache.containsAttribute(attribute)) {
							Object current = map.get(attribute);
							Object cached = cache.map.get(attribute);
							if (current == null && cached == null || current != null && current.equals(cached)) {
								match = Boolean.TRUE;
							}
						}
						if (matchingCache != match) {
							continue;
						}
					}
				}
				if (scopes != null || internal != null) {
					AttributeDescription description = describer.describe(attribute);
					if (scopes != null && !scopes.contains(description.scope()) || internal != null && description.isInternal() != internal) {
						continue;
					}
				}
				dst.add(attribute);
			}
			return dst;
		}

		public Set<Attribute> asSet() {
			return intoSet(new AttributeSet());
		}
	}


	/**
	 * Reads an attribute value in a navigation context. The following heuristics is applied: if the key contains only uppercase characters, it is
	 * resolved as an attribute value. Otherwise, the UNMANAGED_METADATA attribute is taken as an UnmanagedMetadata and used as a source for the
	 * term in the "key" attribute. In the latter case it is also treated as a sub-structure vs. a single value for the key and the value is
	 * correspondingly pulled from "subs" or "get", respectively.
	 * 
	 * @param key The name of the attribute.
	 */
	@Override
	public Object navigate(@NonNull String key) {
		if (key.equals(key.toUpperCase(Locale.ROOT))) {
			return getAttribute(Attribute.valueOf(key));
		}

		// Otherwise look the key up in the unmanaged metadata
		UnmanagedMetadata unm = getAttribute(Attribute.UNMANAGED_METADATA);
		if (unm == null) {
			return null;
		}
		return unm.isSub(key) ? unm.subs(key) : unm.get(key);
	}

}
