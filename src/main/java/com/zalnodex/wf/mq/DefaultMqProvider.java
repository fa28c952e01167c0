/*
 * Supplies the injected Mq facade, built by MqFactory from the site configuration, which is passed
 * as its MqConfig.
 */
package com.zalnodex.wf.mq;

import com.google.inject.Provider;
import com.zalnodex.wf.siteconfig.SiteConfig;

import javax.inject.Inject;

public class DefaultMqProvider implements Provider<Mq> {
    
    private final SiteConfig siteConfig;
    private final MqFactory factory;
    /**
     * Null until the first get().
     */
    private Mq mq = null;

    @Inject
    public DefaultMqProvider(SiteConfig siteConfig, MqFactory factory) {
        this.siteConfig = siteConfig;
        this.factory = factory;
    }

    @Override
    public Mq get() {
        // Created on first use and reused for later calls.
        if (mq == null) {
            mq = factory.create(siteConfig);
        }
        return mq;
    }
}
