/*
 * RestConfigLoader reads the configuration that the stand-in Tasks service serves at rest/config,
 * its non-ASCII labels intact.
 */
package com.zalnodex.wf.config.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.config.server.preset.DemoConfigPreset;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.stubs.TasksStandIn;
import com.zalnodex.wf.ws.client.StandInTest;

import java.util.List;

import org.junit.jupiter.api.Test;

class RestConfigLoaderTest {

    @Test
    void loadsTheServedConfigurationAsUtf8() throws Exception {
        Injector injector = Guice.createInjector(new ConfigModule());
        ConfigMapper mapper = injector.getInstance(ConfigMapper.class);
        // The TasksStandIn is started from StandInTest's site properties and stopped in finally,
        // so a failing assertion does not leave it running.
        TasksStandIn standIn = TasksStandIn.start(StandInTest.siteProperties());
        try {
            Config loaded = injector.getInstance(RestConfigLoader.class).load(standIn.baseUrl().toString());
            // Compares the ordered field ids of the loaded config with a freshly built demo
            // preset, so a missing, extra or reordered field fails.
            assertEquals(fieldIds(injector.getInstance(DemoConfigPreset.class).build()), fieldIds(loaded));
            // The label is searched for in the serialized text exactly as written, so mis-decoded
            // characters from the service break the match; the spaces around the colon must match
            // the mapper's output format.
            assertTrue(mapper.serializeConfig(loaded).contains("\"ja\" : \"組織識別子\""));
        } finally {
            standIn.stop();
        }
    }

    /**
     * Keeps the config's field order; toList gives an unmodifiable list, which equals any list
     * with the same ids in the same order.
     */
    static List<String> fieldIds(Config config) {
        return config.getFields().stream().map(Field::getId).toList();
    }
}
