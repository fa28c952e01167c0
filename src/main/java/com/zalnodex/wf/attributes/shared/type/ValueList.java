package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class is an ordered list of key-value pairs for use in technical metadata fields.  It uses a list rather than a map since the
 * order thereof is important, and since it permits duplicate keys.
 */
@Complex
public class ValueList extends ArrayList<ValueList.Entry> implements Copyable {

	/**
	 * Initializes a new instance.
	 */
	public ValueList() {
		super();
	}

	/**
	 * Initializes a new instance as a deep-copy of the specified list.
	 * @param src  The source list.
	 */
	public ValueList( ValueList src ) {
		super();
		for (Entry entry : src) {
			add(new Entry(entry));
		}
	}

	@Override
	public ValueList copy() {
		return new ValueList(this);
	}

	private static final long serialVersionUID = -9027602441380832896L;

	/**
	 * Appends a named element to the end of this list.
	 * @param key    The key.
	 * @param value  The value.
	 */
	public void append( String key, String value ) {
		add(new Entry(key, value));
	}

	/**
	 * Answers the keys and values of this list as an immutable map, in which a duplicate key holds its last value.
	 * @return The mapped equivalent to this list.
	 */
	public Map<String, String> asMap() {
		Map<String, String> map = new LinkedHashMap<>();
		for (Entry entry : this) {
			map.put(entry.key, entry.value);
		}
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Answers a list with elements containing the keys and values of the specified map.
	 * @return The listed equivalent to the map.
	 */
	public static ValueList fromMap( Map<String, String> map ) {
		ValueList list = new ValueList();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			list.append(entry.getKey(), entry.getValue());
		}
		return list;
	}

	/**
	 * This class represents a mapped technical metadata entry, formed from a key name and a textual value.
	 */
	public static class Entry  implements Copyable {

		/*
		 * The key of this entry.
		 */
		private String key;

		/*
		 * The value of this entry.
		 */
		private String value;

		/**
		 * Explicit no-argument constructor.
		 */
		protected Entry() {
			super();
		}

		/**
		 * Initializes a new instance as a deep-copy of the specified entry.
		 * @param src  The source entry.
		 */
		public Entry( Entry src ) {
			this(src.key, src.value);
		}

		/**
		 * Initializes a new instance with the specified key and value.
		 * @param key  The key.
		 * @param value  The value.
		 */
		public Entry( String key, String value ) {
			super();
			setKey(key);
			setValue(value);
		}

		@Override
		public Entry copy() {
			return new Entry(this);
		}

		/**
		 * Answers the key associated with this entry.
		 * @return The key.
		 */
		public String getKey() {
			return key;
		}

		/**
		 * Assigns a new key to this entry.
		 * @param key  The new key.
		 */
		protected void setKey( String key ) {
			this.key = key;
		}

		/**
		 * Answers the value associated with this entry.
		 * @return The value.
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Assigns a new value to this entry.
		 * @param value  The new value.
		 */
		protected void setValue( String value ) {
			this.value = value;
		}

		@Override
		public boolean equals( Object obj ) {
			if (obj == this) {
				return true;
			}
			if ( (obj == null) || (obj.getClass() != getClass()) ) {
				return false;
			}
			final Entry test = (Entry) obj;
			return ((key == test.key) || (key != null && key.equals(test.key)))
				&& ((value == test.value) || (value != null && value.equals(test.value)));
		}

		@Override
		public int hashCode() {
			int hash = 7;
			hash = (31 * hash) + ((null == key) ? 0 : key.hashCode());
			hash = (31 * hash) + ((null == value) ? 0 : value.hashCode());
			return hash;
		}

		@Override
		public String toString() {
			return "[" + key + "/" + value + "]";
		}
	}
}
