/*
 * Maps language codes to display text, with lookups that fall back to the "en" entry when the
 * requested language is missing. get removes underscores from the stored text, while getRaw
 * returns it unchanged. The static helpers accept a null map.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.HashMap;

@Complex
public class TranslatedString extends HashMap<String, String> implements Copyable {
	private static final long serialVersionUID = -4925699686108664177L;

	public static final String DEFAULT_LANG = "en";

	public TranslatedString() {
	}

	public TranslatedString(TranslatedString src) {
		super(src);
	}

	@Override
	public TranslatedString copy() {
		return new TranslatedString(this);
	}

	public static String defaultOf(TranslatedString str) {
		if (str == null) return null;
		return str.get(DEFAULT_LANG);
	}

	public static String translate(TranslatedString str, String lang) {
		if (str == null) return null;
		return str.get(lang);
	}

	public static String translate(TranslatedString str, String lang, String defaultTrans) {
		if (str == null) return defaultTrans;
		// Uses the underscore-stripped lookup and returns defaultTrans only when neither the
		// language nor "en" is present.
		return str.get(lang, defaultTrans);
	}

	public TranslatedString set(String lang, String trans) {
		put(lang, trans);
		return this;
	}

	/**
	 * This overloads, rather than overrides, HashMap.get(Object), so calls through a Map reference
	 * skip both the fallback and the stripping. Stored "_File" is returned as "File".
	 */
	public String get(String lang) {
		String trans = super.get(lang);
		if (trans == null) { trans = super.get(DEFAULT_LANG); }
		if (trans != null) return trans.replaceAll("_", "");
		return null;
	}

	public String getRaw(String lang) {
		String trans = super.get(lang);
		if (trans == null) { trans = super.get(DEFAULT_LANG); }
		return trans;
	}

	public String get(String lang, String defaultTrans) {
		String trans = get(lang);
		if (trans == null) trans = defaultTrans;
		return trans;
	}

	public String getRaw(String lang, String defaultTrans) {
		String trans = getRaw(lang);
		if (trans == null) trans = defaultTrans;
		return trans;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String lang : keySet()) {
			if (sb.length() != 0) sb.append(' ');
			sb.append('[').append(lang).append(']');
			// Prints the stripped text for each key.
			sb.append(get(lang));
		}
		return sb.toString();
	}
}
