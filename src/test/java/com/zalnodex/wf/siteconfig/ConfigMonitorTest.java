/*
 * Defines a small AbstractSiteConfig subclass with one reloadable string, a plain integer and a
 * map, and checks three ways of loading it. A properties file next to the test classes is watched
 * in the background, and only the Reloadable value follows later edits. A Properties object fills
 * the map from prefixed keys alone. A properties file packaged inside a jar loads its values and
 * defaults without being watched.
 */
package com.zalnodex.wf.siteconfig;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * A caller's own site config with a reloadable value, following changes of its properties file.
 */
class ConfigMonitorTest {

    static class CallerConfig extends AbstractSiteConfig {
        /**
         * Declared volatile so that a value written by the background monitor on reload is seen by
         * the test thread that polls the getter.
         */
        private volatile String greeting;
        private Integer retries;
        private Map<String, String> limits;

        @Config(key = "greeting", defaultValue = "hello")
        @Reloadable
        public String getGreeting() {
            return greeting;
        }

        void setGreeting(String greeting) {
            this.greeting = greeting;
        }

        @Config(key = "retries", defaultValue = "3")
        public Integer getRetries() {
            return retries;
        }

        void setRetries(Integer retries) {
            this.retries = retries;
        }

        @Config(key = "limits", defaultValue = "")
        public Map<String, String> getLimits() {
            return limits;
        }

        void setLimits(Map<String, String> limits) {
            this.limits = limits;
        }
    }

    @Test
    void reloadableValueFollowsFileChange() throws Exception {
        // the file must be on the class path: it goes next to the test classes
        Path classes = Paths.get(ConfigMonitorTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // A random name keeps this file from clashing with files of other runs in the shared
        // classes directory.
        String name = "caller-" + UUID.randomUUID() + ".properties";
        Path file = classes.resolve(name);
        Files.writeString(file, "greeting=hi\nretries=5\n");
        try {
            CallerConfig config = AbstractSiteConfig.fromPropertiesFile(CallerConfig.class, name);
            assertEquals("hi", config.getGreeting());

            // rewritten until seen, as the monitor starts watching in the background
            long deadline = System.currentTimeMillis() + 10_000;
            while (!"bye".equals(config.getGreeting()) && System.currentTimeMillis() < deadline) {
                Files.writeString(file, "greeting=bye\nretries=9\n");
                Thread.sleep(200);
            }
            assertEquals("bye", config.getGreeting());
            assertEquals(5, config.getRetries()); // not reloadable
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void mapValueTakesOnlyTheKeysBelowItsPrefix() {
        Properties properties = new Properties();
        // The bare key and a key that merely starts with the same letters are both ignored; only
        // keys after the dotted prefix become entries, with the prefix stripped, so limits.cpu
        // becomes cpu.
        properties.setProperty("limits", "none");
        properties.setProperty("limits.cpu", "2");
        properties.setProperty("limitsx", "3");
        CallerConfig config = AbstractSiteConfig.fromProperties(CallerConfig.class, properties);
        assertEquals(Map.of("cpu", "2"), config.getLimits());
    }

    @Test
    void reloadableConfigInsideAJarLoadsWithoutMonitoring() {
        // a properties file packaged in a jar on the class path: the Maven metadata of activemq-client
        CallerConfig config = AbstractSiteConfig.fromPropertiesFile(CallerConfig.class,
                "META-INF/maven/org.apache.activemq/activemq-client/pom.properties");
        // The greeting default comes through because Maven's pom.properties has no greeting key;
        // the test passes only if loading from inside a jar does not fail when no file can be
        // watched.
        assertEquals("hello", config.getGreeting());
    }
}
