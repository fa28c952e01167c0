/*
 * Runs the MqContractTest cases against a RabbitMQ server on localhost:5672 with the guest
 * account, choosing RabbitMqModule through mq.module. It adds cases for produce and consume URLs
 * on an exchange and for recovery after a listener is detached. Each test instance has its own
 * exchange name. After every test, the queues recorded by queue() and that exchange are deleted
 * over a separate client connection.
 */
package com.zalnodex.wf.mq.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalnodex.wf.mq.Mq;
import com.zalnodex.wf.mq.MqDestination;
import com.zalnodex.wf.mq.MqMessage;
import com.zalnodex.wf.mq.MqTestSupport;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The mq jobs on the RabbitMQ server of this machine (localhost, guest account), through RabbitMqModule.
 */
class RabbitMqTest extends MqContractTest {

    static final String URL = "amqp://localhost:5672";

    /**
     * "zt_" plus a dashless UUID, new for each test because JUnit creates a new instance per test
     * method.
     */
    final String exchange = "zt_" + UUID.randomUUID().toString().replace("-", "");

    @Override
    String[] settings() {
        return new String[] {"mq.module", "com.zalnodex.wf.mq.RabbitMqModule", "mq.brokerurl", URL,
                "mq.username", "guest", "mq.password", "guest"};
    }

    @Override
    Class<? extends Mq> implementation() {
        return RabbitMq.class;
    }

    @AfterEach
    void deleteQueuesAndExchange() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUri(URL);
        // Uses the RabbitMQ client directly, outside the Mq under test; try-with-resources closes
        // the channel before the connection.
        try (Connection connection = factory.newConnection(); Channel channel = connection.createChannel()) {
            for (String queue : queues) {
                channel.queueDelete(queue);
            }
            channel.exchangeDelete(exchange);
        }
    }

    @Test
    void produceUrlReachesMatchingConsumeListener() throws Exception {
        // On a topic exchange the binding key job.* matches routing keys with exactly one word
        // after "job.", so job.done is delivered here and asset.done is not.
        mq.attachListener(MqDestination.of("consume://" + exchange + "?exchange_type=topic&binding_key=job.*"), received::add);
        mq.listen(Mq.ListenIntensity.INTENSE); // binds the consumer's queue

        mq.send(MqDestination.of("produce://" + exchange + "?exchange_type=topic&routing_key=asset.done"), message("other"));
        mq.send(MqDestination.of("produce://" + exchange + "?exchange_type=topic&routing_key=job.done"), message("produced"));

        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 1));
        // Waits a further second so that a wrongly routed asset.done message would show up in the
        // count.
        listenAWhile();
        assertEquals(1, received.size());
        MqMessage m = received.get(0);
        assertEquals("produced", m.getContent());
        assertEquals("blue", m.get("Colour"));
        // The routing key and exchange name of the delivery come back as message properties.
        assertEquals("job.done", m.get(MqMessage.PROP_MESSAGE_ROUTING_KEY));
        assertEquals(exchange, m.get(MqMessage.PROP_MESSAGE_EXCHANGE_NAME));
    }

    @Test
    void listenRecoversAfterDetachClosesTheOtherListenersQueue() throws Exception {
        // Two separate topics, so detaching the first listener must not stop the second from
        // receiving.
        MqDestination first = MqDestination.of("topic://zalnodex.test.first." + UUID.randomUUID());
        MqDestination second = MqDestination.of("topic://zalnodex.test.second." + UUID.randomUUID());
        Mq.Detachable detachable = mq.attachListener(first, received::add);
        mq.attachListener(second, received::add);
        mq.listen(Mq.ListenIntensity.INTENSE); // server-named queues for both topics
        detachable.detach(); // closes the connection, and with it the second's queue

        listenAWhile(); // the second's queue is gone: the channel is closed by the server
        mq.send(second, message("after detach"));
        // Getting a message sent after the detach shows that listen re-opened what the detach
        // closed for the second listener.
        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 1));
        assertEquals("after detach", received.get(0).getContent());
    }
}
