package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.ArrayList;

/**
 * A complex implementation of an 'array/list' of string attribute values.
 */
@Complex
public class StringList extends ArrayList<String> implements Copyable {

    private static final long serialVersionUID = -4216249893767470294L;

    /**
     * Construct an empty array list.
     */
    public StringList() {
    }

    /**
     * Construct a copy of an existing array list.
     *
     * @param src the original array list to copy
     */
    public StringList(StringList src) {
        addAll(src);
    }

    @Override
    public StringList copy() {
        return new StringList(this);
    }

    /**
     * Helper method to allow inlining of a {@code String[]} into a string list
     * in source code.
     *
     * @param strings the strings to collect into the list
     * @return a list containing the strings from the given array
     */
    public static StringList of(String... strings) {
        StringList list = new StringList();
        for (String string : strings) {
            list.add(string);
        }
        return list;
    }

    /**
     * Helper method to allow inlining of a {@code Enum[]} into a string list
     * in source code. The generic enumeration is converted into a string list based on the names of the individual
     * enumeration constants.
     *
     * @param enums the enumeration values to collect into the list
     * @return a list containing the strings from the given array
     */
    public static StringList of(Enum<?>... enums) {
        StringList list = new StringList();
        for (Enum<?> e : enums) {
            list.add(e.name());
        }
        return list;
    }

}
