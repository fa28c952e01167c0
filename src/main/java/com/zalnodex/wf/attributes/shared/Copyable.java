package com.zalnodex.wf.attributes.shared;

import java.util.Collection;

public interface Copyable {

    /**
     * Produce an independent copy of this object.
     */
    public Copyable copy();



    // ===============================================================

    public static class Utilities {

        /**
         * Copies a source collection into a destination collection.
         */
        public static <T extends Copyable> void copyContents(Collection<T> source, Collection<T> destination) {
            for(T entry : source) {
                @SuppressWarnings("unchecked")
                T copy = (T) entry.copy();
                destination.add(copy);
            }
        }
    }
}
