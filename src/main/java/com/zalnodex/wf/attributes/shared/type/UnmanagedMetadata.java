/*
 * Holds an optional form name and a map of named values, built through Builder. Builder stores
 * values as strings unless they are null, Date, Boolean or Iterable. Nested records are stored as
 * lists of plain maps; subs wraps them back into instances without a form, and subBuilders turns
 * them into builders. equals treats missing keys and falsey values as the same. merge overwrites
 * plain keys and appends nested lists.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.google.common.collect.ImmutableList;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Navigable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Immutable data-structure that contains miscellaneous attributes. Typically used as the value of the
 * {@link Attribute#UNMANAGED_METADATA} attribute.
 */
@Complex
public class UnmanagedMetadata implements Navigable {

	public static Builder builder() { return new Builder(); }
	/**
	 * Copies the base's value map, so changes made through the builder never reach the base;
	 * base.values must not be null.
	 */
	public static Builder builder(UnmanagedMetadata base) { return new Builder(base); }

	/**
	 * Names are set in order, so a repeated name keeps its last value.
	 */
	public static UnmanagedMetadata of(String name, Object value) {
		return builder().set(name, value).build();
	}

	public static UnmanagedMetadata of(String name1, Object value1, String name2, Object value2) {
		return builder().set(name1, value1).set(name2, value2).build();
	}

	public static UnmanagedMetadata of(String name1, Object value1, String name2, Object value2, String name3, Object value3) {
		return builder().set(name1, value1).set(name2, value2).set(name3, value3).build();
	}

	public static UnmanagedMetadata of(String name1, Object value1, String name2, Object value2, String name3, Object value3, String name4, Object value4) {
		return builder().set(name1, value1).set(name2, value2).set(name3, value3).set(name4, value4).build();
	}

	public static UnmanagedMetadata of(String name1, Object value1, String name2, Object value2, String name3, Object value3, String name4, Object value4, String name5, Object value5) {
		return builder().set(name1, value1).set(name2, value2).set(name3, value3).set(name4, value4).set(name5, value5).build();
	}

	/**
	 * Values from a map are stored as given, without the string conversion that set(name, value)
	 * applies; a null map yields an empty instance.
	 */
	public static UnmanagedMetadata of(Map<String, Object> map) {
		return builder().set(map).build();
	}

	public static class Builder {

		private String form;
		private Map<String, Object> map = new HashMap<>();

		protected Builder() { }
		protected Builder(UnmanagedMetadata base) {
			this.form = base.form;
			this.map = new HashMap<>(base.values);
		}

		public Builder form(String form) {
			this.form = form;
			return this;
		}

		public Builder set(String name, Object value) {
			// An Integer 5 is stored as "5". A Map is not Iterable, so it is also stored as its
			// string form, while a List is kept as is. A null value is stored as a key mapped to
			// null.
			if (value != null && !(value instanceof Date) && !(value instanceof Boolean) && !(value instanceof Iterable)) {
				value = value.toString();
			}
			map.put(name, value);
			return this;
		}

		public Builder set(Map<String, Object> map) {
			if (map != null) { this.map.putAll(map); }
			return this;
		}

		public Builder remove(String name) {
			map.remove(name);
			return this;
		}

		/**
		 * A null or empty collection stores an empty list under the name.
		 */
		public Builder subs(String name, Collection<Builder> builders) {
			if (builders == null || builders.isEmpty()) {
				map.put(name, Collections.emptyList());
				return this;
			}
			return subs(name, builders.toArray(new Builder[builders.size()]));
		}

		/**
		 * Each sub-builder is built and only its value map is kept, so any form set on it is lost.
		 * This replaces any existing value under the name.
		 */
		public Builder subs(String name, Builder... builders) {
			ImmutableList.Builder<Map<String, Object>> listBuilder = ImmutableList.builder();
			for (Builder builder : builders) {
				listBuilder.add(builder.build().values);
			}
			map.put(name, listBuilder.build());
			return this;
		}

		public Builder appendSubs(String name, Collection<Builder> builders) {
			return appendSubs(name, builders.toArray(new Builder[builders.size()]));
		}

		public Builder appendSubs(String name, Builder... builders) {
			ImmutableList.Builder<Map<String, Object>> listBuilder = ImmutableList.builder();
			Object current = map.get(name);
			// An existing collection is kept and extended; any other existing value under the name
			// is replaced by the new list.
			if (current instanceof Collection) {
				listBuilder.addAll((Collection) current);
			}

			for (Builder builder : builders) {
				listBuilder.add(builder.build().values);
			}

			map.put(name, listBuilder.build());
			return this;
		}

		public UnmanagedMetadata build() {
			// The map is copied, so later calls on the same builder leave instances it already built
			// unchanged.
			return new UnmanagedMetadata(form, Collections.unmodifiableMap(new HashMap<>(map)));
		}
	}

	protected UnmanagedMetadata() { }
	protected UnmanagedMetadata(String form, Map<String, Object> values) {
		this.form = form;
		this.values = values;
	}

	/** Falsey values and missing values are treated as equivalent */
    @Override
	public boolean equals(Object other) {
		// Requires the exact class, so no subclass instance is ever equal to one of this class.
		if (other == null || other.getClass() != UnmanagedMetadata.class) { return false; }
		UnmanagedMetadata peer = (UnmanagedMetadata) other;
		if (!Objects.equals(this.form, peer.form)) { return false; }

		// A null value map is treated as empty on either side.
		Set<Map.Entry<String, Object>> entries = this.values == null ? Collections.emptySet() : this.values.entrySet();
		Map<String, Object> peerValues = peer.values == null ? Collections.emptyMap() : peer.values;
		Map<String, Object> peerOnlyValues = new HashMap<>(peerValues);

		for (Map.Entry<String, Object> entry : entries) {
			peerOnlyValues.remove(entry.getKey());

			boolean selfFalsey = isFalsey(entry.getValue());
			// A key the peer lacks counts as falsey: {a:"0"} equals {} and equals {a:false}.
			boolean peerFalsey = !peerValues.containsKey(entry.getKey()) || isFalsey(peerValues.get(entry.getKey()));
			if (selfFalsey != peerFalsey) { return false; }
			// Truthy values must be equal objects, so "1" and "01" differ.
			if (!selfFalsey && !Objects.equals(entry.getValue(), peerValues.get(entry.getKey()))) { return false; }
		}

		// values in 'peer' that aren't in this UnmanagedMetadata must be falsey
		for (Map.Entry<String, Object> peerEntry : peerOnlyValues.entrySet()) {
			if (!isFalsey(peerEntry.getValue())) { return false; }
		}

		return true;
	}

	/** Falsey values are left out, as equals treats them as missing */
	@Override
	public int hashCode() {
		int hash = Objects.hashCode(form);
		if (values != null) {
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				if (!isFalsey(entry.getValue())) { hash += entry.hashCode(); }
			}
		}
		return hash;
	}

	public String getForm() { return form; }
	/**
	 * Returns the stored map itself, which is unmodifiable when it came from Builder.build.
	 */
	public Map<String, Object> getValues() { return values; }

	/**
	 * The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
	 * assigns the result.
	 */
	public <T> T get(String name) {
		return (T) values.get(name);
	}
	/**
	 * clazz only fixes T; no runtime type check is made.
	 */
	public <T> T get(String name, Class<T> clazz) {
		return (T) values.get(name);
	}

	public boolean isSub(String name) {
		// True for a Collection value of maps only, including the empty list stored by subs.
		if (values.get(name) instanceof Collection<?> collection && collection.stream().allMatch(Map.class::isInstance)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null, not an empty iterable, when the value is not a collection. Each iteration gets
	 * a fresh iterator, and each element becomes an instance with a null form that wraps the
	 * stored map directly.
	 */
	public Iterable<UnmanagedMetadata> subs(String name) {
		if (!isSub(name)) {
			return null;
		}
		return () -> {
			Iterator<Map<String, Object>> internal = ((Iterable<Map<String, Object>>)values.get(name)).iterator();
			return new Iterator<UnmanagedMetadata>() {
				@Override public boolean hasNext() { return internal.hasNext(); }
				@Override public UnmanagedMetadata next() {
					return new UnmanagedMetadata(null, internal.next());
				}
				@Override public void remove() { throw new UnsupportedOperationException(); }
			};
		};
	}

	public List<Builder> subBuilders(String name) {
		Iterable<UnmanagedMetadata> subs = subs(name);
		// An absent or non-collection name yields an empty list.
		if (subs == null) { return Collections.emptyList(); }
		List<Builder> builders = new ArrayList<>();
		for (UnmanagedMetadata sub : subs) {
			builders.add(builder(sub));
		}
		return builders;
	}

	@Override
	public String toString() {
		return "UnmanagedMetadata [form=" + form + ", values=" + values + "]";
	}

	private static boolean isFalsey(Object obj) {
		// Boolean.FALSE is matched by identity. An Integer 0 is not falsey itself, but set stores
		// it as "0", which is.
		return obj == null || obj == Boolean.FALSE || obj.equals("") || obj.equals("false") || obj.equals("0");
	}

	/**
	 * values is null only for instances made with the no-argument constructor; equals handles that
	 * case, but get and isSub do not.
	 */
	protected String form;
	protected Map<String, Object> values;

	// convenience

	/** Replaces the attribute in the given {@link AttributeMap} with a merged value of the current 
	 * UnmanagedMetadata and the provided value.
	 */
	public static void merge(AttributeMap map, UnmanagedMetadata u2) {
		// Reads the current value first; a null u2 leaves the map untouched, and a missing current
		// value is simply replaced by u2.
		UnmanagedMetadata u1 = map.getAttribute(Attribute.UNMANAGED_METADATA);
		if (u2 == null) return;
		if (u1 == null) {
			map.setAttribute(Attribute.UNMANAGED_METADATA, u2);
		} else {
			map.setAttribute(Attribute.UNMANAGED_METADATA, merge(u1, u2));
		}
	}

	/** Merges two UnmanagedMetadata, preserving sub-objects */
	public static UnmanagedMetadata merge(UnmanagedMetadata u1, UnmanagedMetadata u2) {
		// Keeps u1's form and ignores u2's. Plain keys from u2 overwrite u1's, and nested lists
		// are appended: u1 {a:"1", items:[x]} merged with u2 {a:"2", items:[y]} gives {a:"2",
		// items:[x, y]}.
		Builder unmBuilder = builder(u1);
		for (String key : u2.getValues().keySet()) {
			if (u2.isSub(key)) {
				unmBuilder.appendSubs(key, u2.subBuilders(key));
			} else {
				unmBuilder.set(key, u2.getValues().get(key));
			}
		}
		return unmBuilder.build();
	}

	@Override
	public Object navigate(String key) {
		// Returns the raw stored value, which may be a nested list of maps rather than an
		// UnmanagedMetadata.
		return get(key);
	}

}
