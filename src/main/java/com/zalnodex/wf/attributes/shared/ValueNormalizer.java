/*
 * Converts attribute values to and from their string form, and keeps no state between calls.
 * convertFromString picks a parser by exact match on the requested class, tries the fixed types in
 * order, and hands any other class to ManagedEnums. Any parse failure comes back as an
 * IllegalArgumentException. convertToString picks a format by instanceof and falls back to
 * toString. Null input gives null in both directions.
 */
package com.zalnodex.wf.attributes.shared;

import com.zalnodex.wf.attributes.shared.type.StyleMap;
import com.zalnodex.wf.attributes.shared.type.Timecode;

import java.util.Date;

public class ValueNormalizer {


    @SuppressWarnings("unchecked")
    public <T> T convertFromString(String valueStr, Class<T> valueClass) {
        // A blank or whitespace-only string gives null and never reaches a parser, so "  " is not
        // a Long error.
        if (valueStr == null || valueStr.trim().isEmpty()) return null;

        Object value = null;
        try {
            // The checks use identity (==), so a subclass of a listed type matches none of them
            // and drops to the enum branch at the end.
            if (valueClass == Date.class) {
                value = DateUtil.parseDateString(valueStr);
            }
            else if (valueClass == String.class) {
                value = valueStr;
            }
            else if (valueClass == Long.class) {
                value = Long.valueOf(valueStr);
            }
            else if (valueClass == Integer.class) {
                value = Integer.valueOf(valueStr);
            }
            else if (valueClass == Double.class) {
                // A decimal comma is accepted: "3,5" becomes "3.5" and parses as 3.5.
                value = Double.valueOf(valueStr.replace(",", "."));
            }
            else if (valueClass == Boolean.class) {
                // This branch never throws; any text except "true", in any letter case, gives
                // false.
                value = Boolean.valueOf(valueStr);
            }
            else if (valueClass == StyleMap.class) {
                value = StyleMap.fromNormalizedString(valueStr);
            }
            else if (valueClass == Timecode.class) {
                value = Timecode.parse(valueStr);
            }
            else if (valueClass == AttributeSet.class) {
                // "A, B" splits into two names, and each is trimmed. Each name must match an
                // Attribute constant exactly, or valueOf throws and the catch wraps the error.
                String[] attrStrs = valueStr.split(",");
                Attribute[] attributes = new Attribute[attrStrs.length];
                for (int i=0; i<attrStrs.length; i++) {
                    attributes[i] = Attribute.valueOf(attrStrs[i].trim());
                }
                value = AttributeSet.of(attributes);
            }
            else {
                value = ManagedEnums.byNameOrCompact(valueClass, valueStr);
            }
        }
        catch (Exception e) {
            // The message carries the input string and the target type, and the original exception
            // is kept as the cause.
            throw new IllegalArgumentException(
                    "String '" + valueStr + "' can not be converted into a valid value of type " + valueClass, e);
        }

        // The cast is unchecked, so a mismatch between the parsed object and T shows up only at
        // the caller.
        return (T)value;
    }


    public String convertToString(Object value) {
        if (value == null) return null;

        if (value instanceof Date) {
            return DateUtil.formatDate((Date)value);
        }
        else if (value instanceof StyleMap) {
            return ((StyleMap)value).toNormalizedString();
        }
        else if (value instanceof Timecode) {
            return ((Timecode)value).toSmpte();
        }
        else if (value instanceof ManagedEnum) {
            // Managed enums are written by name(), not by toString().
            return ((ManagedEnum)value).name();
        }
        else {
            return value.toString();
        }
    }

}
