package com.zalnodex.wf.attributes.shared;

public enum Scope {

    /**
     * Attribute is used to describe a detail.
     */
    DETAIL,

    /**
     * Attribute is used to describe a list entry.
     */
    LIST,

    /**
     * Attribute is used on a search filter.
     */
    FILTER,

    /**
     * Attribute contains volatile data.
     */
    VOLATILE,

    /**
     * Attribute contains a setting.
     */
    SETTING
}
