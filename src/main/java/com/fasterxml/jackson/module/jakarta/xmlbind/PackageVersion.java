/*
 * Holds this module package's Jackson version as a constant parsed once from the version string,
 * group id and artifact id, and returns it from version().
 */
package com.fasterxml.jackson.module.jakarta.xmlbind;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.Versioned;
import com.fasterxml.jackson.core.util.VersionUtil;

public final class PackageVersion implements Versioned {
    public final static Version VERSION = VersionUtil.parseVersion(
            "2.15.4", "com.fasterxml.jackson.module", "jackson-module-jakarta-xmlbind-annotations");

    @Override
    public Version version() {
        return VERSION;
    }
}
