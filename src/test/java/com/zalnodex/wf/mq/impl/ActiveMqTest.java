/*
 * Runs the shared MqContractTest cases against an embedded ActiveMQ broker that is started once
 * for the class on a free port, and adds a ping check. settings sets only mq.brokerurl, to the
 * broker's published connect string.
 */
package com.zalnodex.wf.mq.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalnodex.wf.mq.Mq;
import com.zalnodex.wf.mq.MqDestination;
import com.zalnodex.wf.mq.MqTestSupport;
import com.zalnodex.wf.mq.property.MessageType;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The mq jobs on an embedded ActiveMQ broker, with the process's mq.module left at its default (MqModule).
 */
class ActiveMqTest extends MqContractTest {

    static BrokerService broker;

    @BeforeAll
    static void startBroker() throws Exception {
        broker = MqTestSupport.startBroker(0);
    }

    @AfterAll
    static void stopBroker() throws Exception {
        broker.stop();
        // Blocks until shutdown has completed, so the broker is fully down before the class ends.
        broker.waitUntilStopped();
    }

    @Override
    String[] settings() throws Exception {
        return new String[] {"mq.brokerurl", MqTestSupport.brokerUrl(broker)};
    }

    @Override
    Class<? extends Mq> implementation() {
        return ActiveMq.class;
    }

    @Test
    void pingReachesPingTopic() throws Exception {
        mq.attachListener(MqDestination.of("topic://zalnodex.ping"), received::add);
        // One listen pass before ping subscribes to the topic; a topic does not hold a message for
        // a subscriber that joins after it was sent.
        mq.listen(Mq.ListenIntensity.INTENSE);
        mq.ping();
        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 1));
        assertEquals("ping", received.get(0).getContent());
        assertEquals(MessageType.JOB, MessageType.fromMessage(received.get(0)));
    }
}
