/*
 * Guice module that wires the messaging layer with ActiveMq as the Mq implementation. It installs
 * the attribute bindings, binds the process name when one is given, and binds the default replay
 * path. It builds MqFactory through assisted injection and serves Mq from an eagerly created
 * DefaultMqProvider.
 */
package com.zalnodex.wf.mq;

import com.google.common.base.Preconditions;
import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.zalnodex.wf.attributes.server.AttributesModule;
import com.zalnodex.wf.mq.impl.ActiveMq;
import com.zalnodex.wf.mq.replay.ReplayManager;
import com.zalnodex.wf.mq.replay.ReplayStore;
import com.zalnodex.wf.siteconfig.ProcessName;

public class MqModule extends AbstractModule {
    
    private String processName = null; 
    
    public MqModule() {
    }
    
    public MqModule(String processName) {
        Preconditions.checkNotNull(processName);
        this.processName = processName;
    }

    @Override
    protected void configure() {
        install(new AttributesModule());
        if (processName != null) {
            // With the no-arg constructor no ProcessName binding is made here.
            bind(String.class).annotatedWith(ProcessName.class).toInstance(processName);
        }
        bind(String.class).annotatedWith(ReplayStore.ReplayPath.class).toInstance(ReplayManager.DEFAULT_REPLAY_PATH);
        install(new FactoryModuleBuilder().implement(Mq.class, ActiveMq.class).build(MqFactory.class));
        bind(DefaultMqProvider.class).asEagerSingleton();
        bind(Mq.class).toProvider(DefaultMqProvider.class);
    }
    
    @Override
    public boolean equals(Object o) {
        // Every MqModule equals every other, whatever its process name, so Guice installs only one
        // when several are given.
        return (o instanceof MqModule);
    }
    
    @Override
    public int hashCode() {
        return MqModule.class.hashCode();
    }

}
