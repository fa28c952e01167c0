package com.zalnodex.wf.config.shared;

import com.google.common.base.Objects;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.ManagedEnum;
import com.zalnodex.wf.attributes.shared.ManagedEnums;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;
import com.zalnodex.wf.attributes.shared.type.ValueList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Defines a single "group" of (enumerated/value-list) entries, along with some very basic metadata.
 * This simply encapsulates the collection of entries with values denoted by an arbitrary token,
 * and text denoted by a translated message.
 */

public class Cvl implements Serializable, Copyable {

    private static final long serialVersionUID = -7464623526856445089L;

    public enum Type {
        ENUM,
        ENUM_SUBSET,
        STATIC,
        SITE,
        USER_SITE,
        MAM,
        MAM_GROUP,
        MAM_USER,
        FORM,
        AD
    }

    //--------------------------------------------------------------------------------------------

    private Type type;
    private String remoteId;
    private String defaultValue;
    private List<Entry> entries = new ArrayList<>();

    //--------------------------------------------------------------------------------------------

    @Override
    public boolean equals(Object peer) {

        if (peer == null || peer.getClass() != this.getClass()) return false;

        final Cvl p = (Cvl) peer;

        return (Objects.equal(this.type, p.type) &&
                Objects.equal(this.remoteId, p.remoteId) &&
                Objects.equal(this.defaultValue, p.defaultValue) &&
                Objects.equal(this.entries, p.entries));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, remoteId, defaultValue, entries);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append('[');

        sb.append(type == null ? "NULL" : type.toString());

        if (remoteId != null && !"".equals(remoteId)) {
            sb.append('/');
            sb.append(remoteId);
        }

        if (!entries.isEmpty()) {
            sb.append(": ");
            sb.append(entries.toString());
        }

        sb.append(']');

        return sb.toString();
    }

    /**
     * Gets the translated text for the given value; if no such value then return "null".
     * @param value the value for which text is to be determined.
     * @return a text value for this entry.
     */
    public TranslatedString getTextForValue(String value) {

        if (value == null) return null;
        if (entries == null || entries.isEmpty()) return null;

        for (Entry entry : entries) {
            if (value.equals(entry.getValue())) return entry.getText();
        }

        return null;
    }

    //--------------------------------------------------------------------------------------------
    // Convenience methods
    //--------------------------------------------------------------------------------------------

    /**
     * Replaces all existing containing entries with the given value list. Converts this value list
     * to a format appropriate for CVL entries, i.e. assuming ENGLISH.
     * @param vl a value list to be contained within this entry.
     */
    public void replaceWith(ValueList vl) {
        fromValueList(vl, false);
    }

    /**
     * Converts the given value list to cvl entries. If the existing entries list is to be preserved
     * pass in "true" for keepExisting.
     * @param vl the value list to convert; texts are taken as English.
     * @param keepExisting whether the existing entries are kept.
     */
    public void fromValueList(ValueList vl, boolean keepExisting) {

        if (!keepExisting) entries.clear();

        for (ValueList.Entry ve : vl) {
            Entry ce = new Entry();
            ce.setValue(ve.getKey());
            ce.setText(new TranslatedString().set("en", ve.getValue()));
            entries.add(ce);
        }
    }

    /**
     * Converts this CVL to a ValueList instance, converting each of the translated strings to a
     * text value using English ("en"), falling back to the entry value.
     * @return a value list
     */
    public ValueList asValueList() {
        return asFilteredValueList(v -> true);
    }

    /**
     * Filters the composite entries within this CVL and converts any that pass the filter to a
     * ValueList instance, converting each of the translated strings to a text value using
     * English ("en"), falling back to the entry value. Entries without a value are skipped.
     * @param filter the non-null filter applied to each entry value.
     * @return a value list
     */
    public ValueList asFilteredValueList(Predicate<String> filter) {

        if (filter == null) {
            throw new NullPointerException("Non-null filter required");
        }

        ValueList result = new ValueList();

        for (Entry e : entries) {
            if (e.value == null || !filter.test(e.value)) continue;
            result.append(e.value, TranslatedString.translate(e.text, "en", e.value));
        }

        return result;
    }

    /**
     * Replaces all existing containing entries with the "managed" enum values of the given class,
     * translated using the given translation set.
     * @param cls the ManagedEnum sub-class from which values are to be extracted.
     * @param xlations the translations to use; may be null.
     */
    public void replaceWith(Class<?> cls, EnumTranslations xlations) {

        if (xlations == null) xlations = new EnumTranslations();

        List<String> valueStrings = new ArrayList<>();

        if (type == Type.ENUM || (type == Type.ENUM_SUBSET && entries.size() == 0)) {
            for (ManagedEnum me : ManagedEnums.values(cls)) {
                valueStrings.add(me.name());
            }
        } else {
            for (Entry ce : entries) {
                valueStrings.add(ce.getValue());
            }
        }

        EnumTranslations.TranslatedEnum translated = xlations.get(cls);

        entries.clear();

        for (String value : valueStrings) {

            Entry entry = new Entry();

            entry.setValue(value);

            TranslatedString text = translated.get(value);
            if (text == null) {
                text = new TranslatedString();
                text.set("en", value);
            }

            entry.setText(text);

            entries.add(entry);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Entry
    //--------------------------------------------------------------------------------------------

    /**
     * Defines an individual CVL entry definition: a value and its translated text.
     */
    public static class Entry implements HasIdentity, Serializable, Copyable {

        private static final long serialVersionUID = -4465863148000442054L;

        private String value;
        private TranslatedString text;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public TranslatedString getText() {
            return text;
        }

        public void setText(TranslatedString text) {
            this.text = text;
        }

        @Override
        public String getId() {
            return getValue();
        }

        @Override
        public String defaultDisplayText() {
            return TranslatedString.defaultOf(getText());
        }

        @Override
        public boolean equals(Object peer) {

            if (peer == null || peer.getClass() != this.getClass()) return false;

            final Entry p = (Entry) peer;

            return (Objects.equal(this.value, p.value) && Objects.equal(this.text, p.text));
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(value, text);
        }

        @Override
        public String toString() {
            return value;
        }

        @Override
        public Entry copy() {

            Entry copy = new Entry();

            copy.text = (this.text == null) ? null : this.text.copy();
            copy.value = this.value;

            return copy;
        }
    }

    //--------------------------------------------------------------------------------------------
    // Accessors
    //--------------------------------------------------------------------------------------------

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public TranslatedString lookup(String value) {

        if (value == null)
            return null;

        for (Entry entry : this.entries) {
            if (value.equals(entry.getValue()))
                return entry.getText();
        }

        return null;
    }

    //--------------------------------------------------------------------------------------------
    // Copyable
    //--------------------------------------------------------------------------------------------

    @Override
    public Cvl copy() {

        Cvl copy = new Cvl();

        copy.type = this.type;
        copy.remoteId = this.remoteId;
        copy.defaultValue = this.defaultValue;
        copy.entries.addAll(this.entries.stream().map(Entry::copy).collect(Collectors.toList()));

        return copy;
    }
}
