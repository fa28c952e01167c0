package com.zalnodex.wf.mq;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.util.Modules;
import com.zalnodex.wf.mq.replay.ReplayStore;
import com.zalnodex.wf.siteconfig.SiteConfigModule;
import com.zalnodex.wf.siteconfig.SiteConfigModule.Implementation;

import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.apache.activemq.broker.BrokerService;

/**
 * Test wiring of the mq package: a process injector as SiteConfigModule builds it (with the replay folder bound to a
 * test folder), an embedded ActiveMQ broker, and a bounded listen loop.
 */
public final class MqTestSupport {

    private MqTestSupport() {
    }

    /** @param settings site config keys and values, in pairs */
    public static Injector injector(Path replayDir, String... settings) {
        Properties properties = new Properties();
        for (int i = 0; i < settings.length; i += 2) {
            properties.setProperty(settings[i], settings[i + 1]);
        }
        return Guice.createInjector(Modules.override(
                new SiteConfigModule(properties).with(Implementation.MQ).processName("mqtest"))
                .with(b -> b.bind(String.class).annotatedWith(ReplayStore.ReplayPath.class).toInstance(replayDir.toString())));
    }

    /** Starts a non-persistent broker on the given port of localhost (0: a free one). */
    public static BrokerService startBroker(int port) throws Exception {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.setUseShutdownHook(false);
        broker.addConnector("tcp://localhost:" + port);
        broker.start();
        broker.waitUntilStarted();
        return broker;
    }

    public static String brokerUrl(BrokerService broker) throws Exception {
        return broker.getTransportConnectors().get(0).getPublishableConnectString();
    }

    /** Serves the attached listeners until done, for at most ten seconds. */
    public static boolean listenUntil(Mq mq, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            mq.listen(Mq.ListenIntensity.INTENSE);
        }
        return done.getAsBoolean();
    }
}
