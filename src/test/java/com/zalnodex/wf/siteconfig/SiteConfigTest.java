/*
 * Checks SiteConfig against an empty Properties object, a properties file on the class path, a
 * missing file and malformed values. It then checks Authenticator, which accepts only tokens
 * listed one by one in the api.accounts value. A small helper turns alternating key and value
 * arguments into a Properties object.
 */
package com.zalnodex.wf.siteconfig;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalnodex.wf.mq.MqModule;
import com.zalnodex.wf.mq.RabbitMqModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Site configuration read from properties and from a properties file on the class path, and the API token check
 * built on it.
 */
class SiteConfigTest {

    /**
     * Arguments are read two at a time as key then value, so the count must be even.
     */
    static Properties properties(String... pairs) {
        Properties properties = new Properties();
        for (int i = 0; i < pairs.length; i += 2) {
            properties.setProperty(pairs[i], pairs[i + 1]);
        }
        return properties;
    }

    @Test
    void everyPlainGetterGivesItsDefaultWhenUnset() throws Exception {
        SiteConfig config = SiteConfig.fromProperties(new Properties());
        List<Executable> checks = new ArrayList<>();
        // Reflection finds every declared method with a Config annotation and a String, Integer or
        // Boolean return, so a new plain setting is covered without editing the test.
        for (Method m : SiteConfig.class.getDeclaredMethods()) {
            AbstractSiteConfig.Config c = m.getAnnotation(AbstractSiteConfig.Config.class);
            if (c != null && List.of(String.class, Integer.class, Boolean.class).contains(m.getReturnType())) {
                // Values are compared as text, the form defaultValue is written in; assertAll
                // reports every mismatch instead of stopping at the first.
                String value = String.valueOf(m.invoke(config));
                checks.add(() -> assertEquals(c.defaultValue(), value, c.key()));
            }
        }
        assertAll(checks);
        // The module getter returns a class rather than plain text, so it is checked on its own
        // against MqModule.
        assertEquals(MqModule.class, config.getMqModule());
    }

    @Test
    void propertiesFileGivesItsValuesAndDefaultsElsewhere() {
        // The file sets the broker, credentials and several db and ui values; a key it leaves out,
        // such as the database user, still gives its default.
        SiteConfig config = SiteConfig.fromPropertiesFile("siteconfig-test.properties");
        assertEquals(RabbitMqModule.class, config.getMqModule());
        assertEquals("amqp://localhost:5672", config.getMqBrokerUrl());
        assertEquals("guest", config.getMqUserName());
        assertEquals("secret", config.getMqPassword());
        assertEquals(2500, config.getDbLockTimeout());
        assertEquals(true, config.getDbShowSql());
        assertEquals("http://tasks.example:8084/", config.getTasksUiUrlBase());
        assertEquals("zalnodex", config.getDbUserName());
        // A lower-case value with a hyphen maps to the enum constant with an underscore, so
        // locked-down gives LOCKED_DOWN.
        assertEquals(SiteConfig.BpmnEditorMode.LOCKED_DOWN,
                SiteConfig.fromProperties(properties("bpms.ui.editor", "locked-down")).getBpmsUiEditor());

        // A file that is not on the class path does not fail loading; its values fall back to the
        // defaults, as the broker URL shows.
        assertEquals("tcp://localhost:61616", SiteConfig.fromPropertiesFile("no-such-file.properties").getMqBrokerUrl());
    }

    @Test
    void malformedValuesAreRefused() {
        // A value that cannot be parsed as a number fails while loading, and the exception records
        // the config class it came from.
        SiteConfigException malformed = assertThrows(SiteConfigException.class, () -> SiteConfig.fromProperties(properties("db.lock_timeout", "soon")));
        assertEquals(SiteConfig.class, malformed.getConfigClass());
        // A module name that is not a valid class name is refused while loading, but a well-formed
        // name of a class that does not exist only fails when the getter tries to resolve it.
        assertThrows(SiteConfigException.class, () -> SiteConfig.fromProperties(properties("mq.module", "not a class")));
        SiteConfig unknown = SiteConfig.fromProperties(properties("mq.module", "com.example.NoSuchModule"));
        assertThrows(IllegalStateException.class, unknown::getMqModule);
    }

    @Test
    void authenticatorAcceptsOnlyListedTokens() {
        Authenticator authenticator = new Authenticator(SiteConfig.fromProperties(properties("api.accounts", "t-one,t-two")));
        assertDoesNotThrow(() -> authenticator.auth("t-two"));
        assertThrows(SecurityException.class, () -> authenticator.auth("t-three"));
        // Entries are matched one by one after splitting on commas, so the whole list passed as
        // one token is refused.
        assertThrows(SecurityException.class, () -> authenticator.auth("t-one,t-two"));
        // Empty entries from doubled or trailing commas must not let an empty token through, and
        // with no accounts configured at all the empty token is refused too.
        Authenticator emptyEntries = new Authenticator(SiteConfig.fromProperties(properties("api.accounts", "t-one,,t-two,")));
        assertThrows(SecurityException.class, () -> emptyEntries.auth(""));
        assertThrows(SecurityException.class, () -> new Authenticator(SiteConfig.fromProperties(new Properties())).auth(""));
    }
}
