/*
 * Checks that ConfigAttributeFieldMapperImpl maps field ids from the default preset to attributes.
 * It also checks that an AttributeMap from the same injector can set values by field id. The
 * injector combines ConfigModule with a module that binds ConfigPreset to the class SiteConfig
 * names by default. An unknown id throws IllegalArgumentException, and a null id throws
 * NullPointerException.
 */
package com.zalnodex.wf.config.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeFieldMapper;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.config.server.preset.ConfigPreset;
import com.zalnodex.wf.siteconfig.SiteConfig;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class ConfigAttributeFieldMapperImplTest {

    /** Binds the preset that SiteConfig names by default (config.defaultpreset), as a server process would. */
    private final Injector injector = Guice.createInjector(new ConfigModule(), new AbstractModule() {
        @Override
        @SuppressWarnings("unchecked")
        protected void configure() {
            // Empty Properties means only SiteConfig's defaults apply, so the preset class is the
            // default one.
            Class<? extends ConfigPreset> preset =
                (Class<? extends ConfigPreset>) SiteConfig.fromProperties(new Properties()).getConfigDefaultPreset();
            bind(ConfigPreset.class).to(preset);
            bind(AttributeFieldMapper.class).to(ConfigAttributeFieldMapperImpl.class);
        }
    });

    @Test
    void mapsTheDemoPresetsFieldIdsToAttributes() {
        AttributeFieldMapper mapper = injector.getInstance(AttributeFieldMapper.class);
        assertEquals(Attribute.INGEST_RICH_NOTES, mapper.getAttribute("rich_notes"));
        assertEquals(Attribute.OP_STAT, mapper.getAttribute("delivery_fmt"));

        // attribute maps address values by field id through the mapper
        AttributeMap task = injector.getInstance(AttributeMap.class);
        // In this preset f_number maps to OP_EXTIDSTR, so the value is stored under that
        // attribute.
        task.setAttributeByFieldId("f_number", "F-1");
        assertEquals("F-1", task.getAttribute(Attribute.OP_EXTIDSTR));

        assertThrows(IllegalArgumentException.class, () -> mapper.getAttribute("no_such_field"));
        assertThrows(NullPointerException.class, () -> mapper.getAttribute(null));
    }
}
