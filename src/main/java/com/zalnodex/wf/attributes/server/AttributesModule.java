/*
 * A Guice module that binds the attribute producer, validator and JSON mapper interfaces to their
 * implementations as singletons. It also registers the map types and the randomizer for injection,
 * so they can be obtained from Guice and Provider instances.
 */
package com.zalnodex.wf.attributes.server;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.zalnodex.wf.attributes.shared.AttributeDescription;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeMapRandomizer;
import com.zalnodex.wf.attributes.shared.AttributeMultiMap;
import com.zalnodex.wf.attributes.shared.AttributeRangeMap;
import com.zalnodex.wf.attributes.shared.AttributeValidator;
import com.zalnodex.wf.attributes.shared.BasicAttributeValidator;

public class AttributesModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(AttributeDescription.Producer.class).to(ReflectionAttributeDescriptionProducer.class).in(Singleton.class);
        bind(AttributeValidator.class).to(BasicAttributeValidator.class).in(Singleton.class);
        // Singleton scope gives every injection point the same mapper, so they share its lazily
        // built ObjectMapper and its internal-attribute flag.
        bind(AttributeMapMapper.class).to(JacksonAttributeMapMapperImpl.class).in(Singleton.class);
        // No scope is given here, so the scope comes from the class itself or defaults to a new
        // instance per Provider.get(); the mapper's deserializers call get() to obtain each map
        // they fill.
        bind(AttributeMap.class);
        bind(AttributeRangeMap.class);
        bind(AttributeMultiMap.class);
        bind(AttributeMapRandomizer.class);
    }

}
