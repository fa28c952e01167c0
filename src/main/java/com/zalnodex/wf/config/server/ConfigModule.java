package com.zalnodex.wf.config.server;

import com.google.inject.AbstractModule;
import com.zalnodex.wf.attributes.server.AttributesModule;

import javax.inject.Singleton;

/**
 * This module configures services on behalf of the Config package.
 */
public class ConfigModule extends AbstractModule {

    @Override
    protected void configure() {
        install(new AttributesModule());

        bind(ConfigMapper.class).to(JacksonConfigMapperImpl.class).in(Singleton.class);
    }
}
