/*
 * ActiveMq fills in the broker-specific steps of BaseJmsMq for the ActiveMQ client: opening a
 * connection from user name, password and broker URL, telling whether a connection or session is
 * closed, and creating producers and consumers on the sessions that the base class hands out
 * through producerSession and consumerSession. Every destination string is resolved the same way,
 * with queue as the default type.
 */
package com.zalnodex.wf.mq.impl;

import com.google.inject.assistedinject.Assisted;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.mq.AttributeMessageBuilder;
import com.zalnodex.wf.mq.Mq;
import com.zalnodex.wf.mq.MqMessage;
import com.zalnodex.wf.mq.replay.ReplayManager;
import com.zalnodex.wf.siteconfig.MqConfig;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.command.ActiveMQDestination;

/**
 * {@link Mq} implementation on top of the ActiveMQ JMS client. Destination urls ({@code topic://...} and
 * {@code queue://...}) are ActiveMQ's own qualified destination names.
 */
public class ActiveMq extends BaseJmsMq {

    /**
     * The MqConfig comes from the caller of the assisted-inject factory; the injector supplies the
     * other arguments.
     */
    @Inject
    public ActiveMq(ReplayManager replayManager, Provider<MqMessage> messageProvider, Provider<AttributeMap> mapProvider,
                    Provider<AttributeMessageBuilder> msgBuilderProvider, @Assisted MqConfig mqConfig) {
        super(replayManager, messageProvider, mapProvider, msgBuilderProvider, mqConfig);
    }

    @Override
    protected boolean isClosedConnection(Connection conn) {
        // The cast assumes the connection came from createConnection below, so it is an
        // ActiveMQConnection; any other type fails with ClassCastException.
        ActiveMQConnection connection = (ActiveMQConnection) conn;
        // A connection whose transport has failed counts as closed even while isClosed still
        // returns false.
        return connection.isClosed() || connection.isTransportFailed();
    }

    @Override
    protected boolean isClosedSession(Session producerSession) {
        return ((ActiveMQSession) producerSession).isClosed();
    }

    @Override
    protected Connection createConnection(String userName, String password, String brokerURL) throws JMSException {
        // Each call builds a new factory, so nothing is cached between connections.
        return new ActiveMQConnectionFactory(userName, password, brokerURL).createConnection();
    }

    @Override
    protected MessageProducer createProducer(String destination) throws JMSException {
        return producerSession().createProducer(ActiveMQDestination.createDestination(destination, ActiveMQDestination.QUEUE_TYPE));
    }

    @Override
    protected MessageConsumer createConsumer(String destination) throws JMSException {
        // Same resolution as the producer: unprefixed names are queues.
        return consumerSession().createConsumer(ActiveMQDestination.createDestination(destination, ActiveMQDestination.QUEUE_TYPE));
    }
}
