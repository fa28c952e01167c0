package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.ManagedEnum;
import com.zalnodex.wf.attributes.shared.ManagedEnums;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A container for the various enum translations in the system.
 */
public class EnumTranslations implements Serializable {

    private static final long serialVersionUID = 7989355910730561005L;

    private List<TranslatedEnum> entries = new ArrayList<>();

    /**
     * Gets the first entry which has the same class, or adds a new one if it doesn't exist.
     * @param valueClass the class of the enum we want to translate.
     * @return a translated enum instance with the class to be translated.
     */
    public TranslatedEnum get(Class<?> valueClass) {

        if (!ManagedEnums.isManagedEnum(valueClass)) {
            throw new IllegalArgumentException("Class " + valueClass.getName() + " is not a ManagedEnum");
        }

        for (TranslatedEnum te : entries) {
            if (te.valueClass == valueClass) {
                return te;
            }
        }

        TranslatedEnum te = new TranslatedEnum(valueClass);
        entries.add(te);

        return te;
    }

    public List<TranslatedEnum> getEntries() {
        return entries;
    }

    //--------------------------------------------------------------------------------------------
    // TranslatedEnum
    //--------------------------------------------------------------------------------------------

    /**
     * Defines the set of translations for a single enum
     */
    public static class TranslatedEnum implements Serializable {

        private static final long serialVersionUID = 1765758135312733221L;

        private Class<?> valueClass;
        private Map<String, TranslatedString> translations = new HashMap<>();

        TranslatedEnum() {}
        TranslatedEnum(Class<?> valueClass) {
            this.valueClass = valueClass;
        }

        /**
         * Retrieves a translation for the given value, or null if none exists.
         *
         * @param value the value to be translated.
         * @return a translation for the given value, or null if none exists.
         */
        public TranslatedString get(ManagedEnum value) {

            if (value.getClass() != valueClass) {
                throw new IllegalArgumentException("Attempted to fetch " + value.getClass().getName() + " value from " + valueClass.getName());
            }

            TranslatedString byCompact = translations.get(value.compact());

            if (byCompact != null) return byCompact;

            return translations.get(value.name());
        }

        /**
         * Adds a new translation using the given value as key.
         *
         * @param value the value to add/replace.
         * @param translation the translation which shall be used for the given value.
         * @return this instance, for fluent chaining.
         */
        public TranslatedEnum set(ManagedEnum value, TranslatedString translation) {

            if (value.getClass() != valueClass) {
                throw new IllegalArgumentException("Attempted to add " + value.getClass().getName() + " value to " + valueClass.getName());
            }

            translations.put(value.name(), translation);

            return this;
        }

        public TranslatedString get(String name) {
            ManagedEnum value = ManagedEnums.byNameOrCompact(valueClass, name);
            return get(value);
        }

        public TranslatedEnum set(String name, TranslatedString translation) {
            ManagedEnum value = ManagedEnums.byNameOrCompact(valueClass, name);
            return set(value, translation);
        }

        public Class<?> getValueClass() {
            return valueClass;
        }

        public Map<String, TranslatedString> getTranslations() {
            return translations;
        }
    }
}
