/*
 * Reads artifact coordinates and versions from Maven metadata on the class path: a released
 * library gives group, artifact, version and packaging, a snapshot artifact's version gets commit
 * details appended, and an artifact without metadata reports UNKNOWN.
 */
package com.zalnodex.wf.siteconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Versions of artifacts whose Maven metadata is on the class path.
 */
class ArtifactsTest {

    @Test
    void reportsVersionFromPomPropertiesWithGitDetailsForSnapshots() {
        assertEquals("org.apache.activemq:activemq-client:5.18.6:jar",
                Artifacts.getArtifact("org.apache.activemq", "activemq-client").toString());
        assertEquals("2.1-20240305-0607_abc1234_d", Artifacts.getArtifact("com.example.demo", "demo-app").version());
        assertEquals("UNKNOWN", Artifacts.getArtifact("com.example.demo", "missing").version());
    }
}
