/*
 * Sends and receives messages over JMS, keeping each thread's connections, sessions, producers and
 * attached listeners in a ThreadLocal record and leaving connection, producer and consumer
 * creation and closed-state checks to subclasses. Outgoing MqMessages are turned into JMS text or
 * bytes messages through the producer session, then sent with retries; each failed attempt tears
 * down that thread's producer state so the next attempt rebuilds it, and a persistent send that
 * runs out of attempts goes to the replay manager's send-fail store. Listeners attached on a
 * thread are polled only by that same thread's listen calls, and each received message is
 * converted, passed to its callback and acknowledged one by one, with failures written to the
 * handle-fail store. Attach, listen, detach and shutdown must therefore run on the same thread,
 * and the shutdown methods drop the thread's record once it holds no connections and no listeners.
 */
package com.zalnodex.wf.mq.impl;

import com.google.common.annotations.VisibleForTesting;
import com.google.inject.assistedinject.Assisted;
import com.zalnodex.wf.attributes.annotations.DecConnectionCount;
import com.zalnodex.wf.attributes.annotations.IncConnectionCount;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.mq.AttributeMessageBuilder;
import com.zalnodex.wf.mq.Mq;
import com.zalnodex.wf.mq.MqContentType;
import com.zalnodex.wf.mq.MqDestination;
import com.zalnodex.wf.mq.MqException;
import com.zalnodex.wf.mq.MqMessage;
import com.zalnodex.wf.mq.RetryMessageException;
import com.zalnodex.wf.mq.property.MessageType;
import com.zalnodex.wf.mq.replay.ReplayManager;
import com.zalnodex.wf.mq.replay.ReplayStore;
import com.zalnodex.wf.siteconfig.MqConfig;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQSession;
import org.apache.activemq.command.ActiveMQTextMessage;
import org.apache.activemq.util.ByteSequence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base functionality of all {@link Mq} implementations that are built on top of a JMS interface.
 */
public abstract class BaseJmsMq implements Mq {

    /**
     * Topic destination used only by ping, which wraps it with MqDestination.of and sends a single
     * attempt to it.
     */
    private static final String TOPIC_ZALNODEX_PING = "topic://zalnodex.ping";
    private static final Logger logger = LoggerFactory.getLogger(BaseJmsMq.class);
    /**
     * Default attempt count for send(destination, message) and the fixed attempt count of both
     * sendVolatile variants.
     */
    protected static final int MAX_RETRIES = 3;

    // probe interval when intense

    private static final long INTENSE_TIMEOUT = 500;

    /**
     * Per-listener receive timeout in milliseconds used in INTENSE mode once a message has
     * arrived, either in the previous listen call or earlier in the current one.
     */
    private static final long INTENSE_TIMEOUT_TRIGGERED = 1;

    /**
     * Total poll budget in milliseconds for one NORMAL listen call, split evenly across listeners;
     * with four listeners each receive waits at most 250 ms.
     */
    private static final long NORMAL_TIMEOUT = 1000;

    /**
     * Total RELAXED budget; with two listeners each receive waits at most 2500 ms.
     */
    private static final long RELAXED_TIMEOUT = 5000;

    /**
     * Chunk size for nonBlockingSleep; a 5000 ms wait runs as 25 sleeps of 200 ms.
     */
    private static final long SLEEP_INCREMENT = 200;

    // backoff after send() failure

    private static long SEND_FAIL_TIMEOUT = 5000;

    // for testing purposes
    @VisibleForTesting
    public static void enableFastSendTimeouts() {
        // The field is static and non-final, so this shortens the send backoff for every instance
        // in the JVM from then on.
        SEND_FAIL_TIMEOUT = 100;
    }

    // backoff timeouts after exception in listen()
    private static final long LISTEN_BASE_FAIL_SLEEP = 100;
    /**
     * Cap on the listen backoff; with a 100 ms base it is reached on the 50th consecutive failing
     * iteration, where min(5000, (1 + 49) * 100) = 5000.
     */
    private static final long LISTEN_MAX_FAIL_SLEEP = 5000;

    // manager for replay storage
    protected final ReplayManager replayManager;

    // providers for late objects
    protected final Provider<MqMessage> messageProvider;
    /**
     * Used only by ping to build the attribute subject of its message.
     */
    private final Provider<AttributeMap> mapProvider;
    /**
     * Used only by ping to assemble the message around that subject.
     */
    private final Provider<AttributeMessageBuilder> msgBuilderProvider;
    /**
     * Supplies the user name, password and broker URL for every connection this class creates.
     */
    private final MqConfig mqConfig;

    /**
     * Per-thread JMS state (connections, sessions, producers and attached listeners), held in a {@link ThreadLocal}.
     */

    private static class Local {
        /**
         * Set lazily by producerConnection() and reset to null by performProducerShutdown, which
         * the send paths call after every failure.
         */
        Connection producerConnection;
        /**
         * Set lazily by consumerConnection() and reset to null by performConsumerShutdown, which
         * listen calls on any receive failure.
         */
        Connection consumerConnection;
        Session producerSession;
        Session consumerSession;
        /**
         * Producers keyed by destination URL; emptied on producer shutdown, so producer() builds
         * new ones after a send failure.
         */
        Map<String, MessageProducer> producers = new HashMap<>();
        /**
         * Containers attached on this thread; consumer shutdown closes their consumers but keeps
         * them here, and only detach removes one.
         */
        List<ListenerContainer> listeners = new ArrayList<>();
        /**
         * Whether the previous listen call received at least one message; only INTENSE mode reads
         * it.
         */
        boolean consumedLastIteration = false;
        /**
         * Number of consecutive listen calls that hit a receive failure; any clean call resets it
         * to zero, and it scales the backoff.
         */
        int consecutiveFailures = 0;
    }

    /**
     * Each thread gets its own Local on first get(); after tryRemoveLocal removes it, the next
     * get() starts over with empty maps and zeroed counters.
     */
    private final ThreadLocal<Local> local = new ThreadLocal<Local>() {
        @Override
        protected Local initialValue() {
            return new Local();
        }
    };

    /**
     * Guice assisted injection: mqConfig is passed in by the factory that creates the instance,
     * while the replay manager and providers are injected.
     */
    @Inject
    public BaseJmsMq(ReplayManager replayManager, Provider<MqMessage> messageProvider, Provider<AttributeMap> mapProvider,
                     Provider<AttributeMessageBuilder> msgBuilderProvider, @Assisted MqConfig mqConfig) {
        super();
        this.replayManager = replayManager;
        this.messageProvider = messageProvider;
        this.mapProvider = mapProvider;
        this.msgBuilderProvider = msgBuilderProvider;
        this.mqConfig = mqConfig;
    }


    /**
     * @return cached producer connection (creating if necessary)
     */
    @IncConnectionCount("ProducerMQ")
    protected Connection producerConnection() throws JMSException {
        Local l = local.get();
        // A connection the subclass reports as closed triggers a full producer teardown, which
        // nulls the field so the block below creates a replacement.
        if (l.producerConnection != null && isClosedConnection(l.producerConnection)) {
            // This is bad - we've clearly run into a disaster that wasn't signalled
            logger.error("Closed producer connection detected; forcing cleanup and recovery");
            performProducerShutdown();
        }

        if (l.producerConnection == null) {
            logger.debug("New producer connection");
            l.producerConnection = createConnection(
                    mqConfig.getMqUserName(),
                    mqConfig.getMqPassword(),
                    mqConfig.getMqBrokerUrl()
            );
            // Started before it is cached and returned, so callers always receive a started
            // connection.
            l.producerConnection.start();
            if (l.producerConnection instanceof ActiveMQConnection) {
                logger.info("ActiveMQ: created producerConnection {} / {}",
                        ((ActiveMQConnection) l.producerConnection).getTransport(), l.producerConnection);
            } else {
                logger.info("MQ: created producerConnection {}", l.producerConnection);
            }
        }
        return l.producerConnection;
    }

    /**
     * @param conn connection under inspection
     * @return true if connection is broken and is being handled
     */
    protected abstract boolean isClosedConnection(Connection conn);

    /**
     * @return cached producer session (creating if necessary)
     */
    protected Session producerSession() throws JMSException {
        Local l = local.get();
        // A closed session also discards the connection and every cached producer, so the whole
        // producer chain is rebuilt rather than just the session.
        if (l.producerSession != null && isClosedSession(l.producerSession)) {
            // This is bad - we've clearly run into a disaster that wasn't signalled
            logger.error("Closed producer session detected; forcing cleanup and recovery");
            performProducerShutdown();
        }

        if (l.producerSession == null) {
            logger.info("New producer session");
            // Non-transacted, auto-acknowledge session; producerConnection() may itself replace a
            // closed connection at this point.
            l.producerSession = producerConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
        }
        return l.producerSession;
    }

    /**
     * Checks if session has been stopped or closed unexpectedly.
     *
     * @param producerSession session under inspection
     * @return true if session is broken and is being handled
     */
    protected abstract boolean isClosedSession(Session producerSession);

    /**
     * Lazy per-destination cache in the calling thread's Local with no closed check; stale
     * producers are discarded only through performProducerShutdown, which the send failure paths
     * call.
     */
    protected MessageProducer producer(String destination) throws JMSException {
        Local l = local.get();
        MessageProducer producer = l.producers.get(destination);
        if (producer == null) {
            logger.debug("New producer for {}", destination);
            producer = createProducer(destination);
            l.producers.put(destination, producer);
        }
        return producer;
    }

    /**
     * @return cached consumer connection (creating if necessary)
     */
    @IncConnectionCount("ConsumerMQ")
    protected Connection consumerConnection() throws JMSException {
        Local l = local.get();
        // Unlike the producer side there is no closed-connection check; a new consumer connection
        // is created only after performConsumerShutdown has nulled this field.
        if (l.consumerConnection == null) {
            logger.debug("New consumer connection");
            l.consumerConnection = createConnection(
                    mqConfig.getMqUserName(),
                    mqConfig.getMqPassword(),
                    mqConfig.getMqBrokerUrl()
            );
            l.consumerConnection.start();
            if (l.consumerConnection instanceof ActiveMQConnection) {
                logger.info("ActiveMQ: created consumerConnection {} / {}",
                        ((ActiveMQConnection) l.consumerConnection).getTransport(), l.consumerConnection);
            } else {
                logger.info("MQ: created consumerConnection {}", l.consumerConnection);
            }
        }
        return l.consumerConnection;
    }

    /**
     * @return cached consumer session with individual acknowledgement (creating if necessary)
     */
    protected Session consumerSession() throws JMSException {
        Local l = local.get();
        if (l.consumerSession == null) {
            logger.info("New consumer session");
            // ActiveMQ's individual acknowledge mode makes acknowledge() confirm only the one
            // message it is called on, so a handled failure can leave a single message
            // unacknowledged without affecting others.
            l.consumerSession = consumerConnection().createSession(false, ActiveMQSession.INDIVIDUAL_ACKNOWLEDGE);
        }
        return l.consumerSession;
    }

    @Override
    public void shutdownProducers() {
        // Tears down this thread's producer side, then keeps the Local only if a consumer
        // connection or attached listeners remain.
        performProducerShutdown();
        tryRemoveLocal();
    }

    /**
     * Closes producers, then the session, then the connection, each in its own try so one failed
     * close does not stop the rest.
     */
    protected void performProducerShutdown() {
        Local l = local.get();
        boolean shutSomethingDown = false;

        for (MessageProducer producer : l.producers.values()) {
            try {
                producer.close();
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("ActiveMQ: Unable to close producer", e);
            }
        }

        if (l.producerSession != null) {
            try {
                l.producerSession.close();
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("ActiveMQ: Unable to close producerSession", e);
            }
        }

        if (l.producerConnection != null) {
            try {
                if (l.producerConnection instanceof ActiveMQConnection) {
                    logger.info("ActiveMQ: about to close producerConnection {} / {}",
                            ((ActiveMQConnection) l.producerConnection).getTransport(), l.producerConnection);
                } else {
                    logger.info("MQ: about to close producerConnection {}", l.producerConnection);
                }
                closeProducerConnection(l.producerConnection);
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("ActiveMQ: Unable to close producerConnection", e);
            }
        }

        // Logs only if at least one close succeeded, so calls on an empty Local stay quiet.
        if (shutSomethingDown) {
            logger.info("Did shut down producers");
        }

        // The fields are reset even when closes threw, so a later call never reuses a half-closed
        // object and rebuilds everything from the start.
        l.producers.clear();
        l.producerSession = null;
        l.producerConnection = null;
    }

    /**
     * The producer shutdown path closes the connection through this method, which carries the
     * counterpart of the annotation on producerConnection().
     */
    @DecConnectionCount("ProducerMQ")
    protected void closeProducerConnection(Connection producerConnection) throws JMSException {
        producerConnection.close();
    }

    @DecConnectionCount("ConsumerMQ")
    private void closeConsumerConnection(Connection consumerConnection) throws JMSException {
        consumerConnection.close();
    }

    @Override
    public void shutdownConsumers() {
        // Tears down this thread's consumer side; attached listeners are kept, so the Local
        // survives until they are detached.
        performConsumerShutdown();
        tryRemoveLocal();
    }

    /**
     * Closes every listener's consumer, then the session, then the connection, each failure logged
     * separately; listeners stay registered and get new consumers lazily on the next poll.
     */
    protected void performConsumerShutdown() {
        Local l = local.get();
        boolean shutSomethingDown = false;

        for (ListenerContainer listener : l.listeners) {
            try {
                listener.shutdownConsumer();
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("ActiveMQ: Unable to close consumer", e);
            }
        }

        if (l.consumerSession != null) {
            try {
                l.consumerSession.close();
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("ActiveMQ: Unable to close consumerSession", e);
            }
        }

        if (l.consumerConnection != null) {
            try {
                if (l.consumerConnection instanceof ActiveMQConnection) {
                    logger.info("ActiveMQ: about to close consumerConnection {} / {}",
                            ((ActiveMQConnection) l.consumerConnection).getTransport(), l.consumerConnection);
                } else {
                    logger.info("MQ: about to close consumerConnection {}", l.consumerConnection);
                }
                closeConsumerConnection(l.consumerConnection);
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("ActiveMQ: Unable to close consumerConnection", e);
            }
        }

        if (shutSomethingDown) {
            logger.info("Did shut down consumers");
        }

        // There is no producer map on this side, and the listener list is deliberately left as it
        // is.
        l.consumerSession = null;
        l.consumerConnection = null;
    }

    /**
     * Discards the current thread's {@link Local} record once it holds no connections and no attached listeners.
     */

    protected void tryRemoveLocal() {
        Local l = local.get();
        // Example: shutdownProducers on a thread that still has attached listeners keeps the
        // Local, along with its consecutiveFailures and consumedLastIteration values.
        if ((l.consumerConnection == null) && (l.producerConnection == null) && (l.listeners.isEmpty())) {
            local.remove();
        }
    }

    /**
     * producerConnection() and consumerConnection() call start() on whatever this returns before
     * caching it.
     */
    protected abstract Connection createConnection(String userName, String password, String brokerURL) throws JMSException;

    /**
     * The result is cached per thread and destination by producer().
     */
    protected abstract MessageProducer createProducer(String destination) throws JMSException;

    /**
     * Called lazily by ListenerContainer.consumer() with the listener's destination URL.
     */
    protected abstract MessageConsumer createConsumer(String destination) throws JMSException;

    /**
     * Stamps origin destination and date onto the caller's MqMessage only when they are absent, so
     * a replayed or forwarded message keeps its first values; every failure, including producer
     * session creation, is wrapped as MqException before any send or replay has started.
     */
    protected TextMessage createTextMessage(MqDestination destination, MqMessage message) throws MqException {
        try {
            TextMessage textMessage = producerSession().createTextMessage();

            if (message.getType() != null) {
                textMessage.setJMSType(message.getType().type());
            }

            if (message.get(MqMessage.PROP_ORIGIN_DESTINATION) == null) {
                message.set(MqMessage.PROP_ORIGIN_DESTINATION, destination.url());
            }

            if (message.get(MqMessage.PROP_ORIGIN_DATE) == null) {
                message.set(MqMessage.PROP_ORIGIN_DATE, new Date());
            }

            // The MqException thrown here is caught by the handler below and wrapped a second
            // time.
            if (message.isLarge()) {
                throw new MqException("Large messages doesn't work anymore. Please see MqMessage.java for possible" +
                        " override", null);
            }

            textMessage.setText(message.getContent());


            // Runs after the origin properties have been stamped, so they are copied onto the JMS
            // message too.
            for (String name : message.propertyNames()) {
                textMessage.setStringProperty(name, message.get(name));
            }

            return textMessage;
        } catch (Throwable t) {
            throw new MqException("Failed to assemble message bound for " + destination.url() + ". No replay available at" +
                    " this early stage.", t);
        }
    }

    /**
     * Builds the same properties as the text variant but writes the byte content as the body, and
     * performs no large-message check.
     */
    protected BytesMessage createByteMessage(MqDestination destination, MqMessage message) throws MqException {
        try {
            BytesMessage bytesMessage = producerSession().createBytesMessage();

            if (message.getType() != null) {
                bytesMessage.setJMSType(message.getType().type());
            }

            if (message.get(MqMessage.PROP_ORIGIN_DESTINATION) == null) {
                message.set(MqMessage.PROP_ORIGIN_DESTINATION, destination.url());
            }

            if (message.get(MqMessage.PROP_ORIGIN_DATE) == null) {
                message.set(MqMessage.PROP_ORIGIN_DATE, new Date());
            }

            bytesMessage.writeBytes(message.getByteContent());
            for (String name : message.propertyNames()) {
                bytesMessage.setStringProperty(name, message.get(name));
            }

            return bytesMessage;
        } catch (Throwable t) {
            throw new MqException("Failed to assemble message bound for " + destination.url() + ". No replay available at" +
                    " this early stage.", t);
        }
    }

    /**
     * Builds an MqMessage from a received JMS message; an empty JMS type is treated the same as no
     * type.
     */
    protected MqMessage createMqMessage(Message message) throws MqException {
        try {
            MqMessage mqMessage = messageProvider.get();

            if (message.getJMSType() != null && !"".equals(message.getJMSType())) {
                mqMessage.setType(MqContentType.of(message.getJMSType()));
            }

            if (message instanceof TextMessage) {
                try {
                    mqMessage.setContent(((TextMessage) message).getText());
                } catch (Exception e) {
                    // Fall back to decoding the raw ActiveMQ body as UTF-8, skipping its 4-byte length prefix
                    if (message instanceof ActiveMQTextMessage atm) {
                        ByteSequence content = atm.getContent();
                        // Example: content of 10 bytes at offset 0 yields the 6 bytes starting at
                        // index 4.
                        String utf8 = new String(content.getData(),
                                content.getOffset() + 4, content.getLength() - 4,
                                StandardCharsets.UTF_8);
                        mqMessage.setContent(utf8);
                    } else {
                        throw e;
                    }
                }
            } else if (message instanceof BytesMessage bm) {
                // The whole body is read in one call into an array sized from the body length;
                // message kinds other than text and bytes get no content here.
                byte[] data = new byte[(int) bm.getBodyLength()];
                bm.readBytes(data);
                mqMessage.setByteContent(data);
            }

            // Properties are copied as objects; for a MapMessage, map entries copied afterwards
            // overwrite any property with the same name.
            for (Enumeration<String> names = message.getPropertyNames(); names.hasMoreElements(); ) {
                String name = names.nextElement();
                Object value = message.getObjectProperty(name);
                mqMessage.set(name, value);
            }

            if (message instanceof MapMessage) {
                for (Enumeration<String> names = ((MapMessage) message).getMapNames(); names.hasMoreElements(); ) {
                    String name = names.nextElement();
                    Object value = ((MapMessage) message).getObject(name);
                    mqMessage.set(name, value);
                }
            }

            String fullUrl = mqMessage.get(MqMessage.PROP_MESSAGE_URL);
           // A message URL property marks the message as large; handle then replaces it with the
           // full message fetched from that URL.
           mqMessage.setLarge(fullUrl != null);

            if (mqMessage.get(MqMessage.PROP_ORIGIN_DESTINATION) == null) {
                // Defaults only fill in what the sender did not set: the destination from the JMS
                // header via deriveDestinationUrl, and the date from the JMS timestamp.
                mqMessage.set(MqMessage.PROP_ORIGIN_DESTINATION, deriveDestinationUrl(message.getJMSDestination()));
            }

            if (mqMessage.get(MqMessage.PROP_ORIGIN_DATE) == null) {
                mqMessage.set(MqMessage.PROP_ORIGIN_DATE, new Date(message.getJMSTimestamp()));
            }

            return mqMessage;
        } catch (JMSException e) {
            throw new MqException("Failed to convert MqMessage into a JMS TextMessage", e);
        }
    }

    /**
     * Delegates to {@link Destination#toString()} if not overridden; implementing classes may extract the real origin
     * destination instead.
     *
     * @param jmsDestination destination of the incoming JMS message
     * @return (human readable) description of origin destination
     */
    protected String deriveDestinationUrl(Destination jmsDestination) {
        return jmsDestination.toString();
    }

    //
    // MQ
    //

    @Override
    public void send(MqDestination destination, MqMessage message) throws MqException {
        // Uses MAX_RETRIES, so up to three attempts are made before replay.
        send(destination, message, MAX_RETRIES);
    }

    /**
     * Tries to send the message up to the given number of times, backing off SEND_FAIL_TIMEOUT milliseconds after
     * each failure. If all attempts fail, the message is stored for replay and an exception is thrown.
     */
    public void send(MqDestination destination, MqMessage mqMessage, int retries) throws MqException {
        Message message;

        // A message with byte content becomes a BytesMessage; the JMS message is built once before
        // the loop and the same object is passed to every attempt, while conversion errors
        // propagate with no replay.
        message = mqMessage.hasByteContent() ? createByteMessage(destination, mqMessage) :
                createTextMessage(destination, mqMessage);


        String url = destination.url();
        JMSException issue = null;

        int cnt = 0;
        // Each failure tears down the producer state so producer(url) rebuilds it, then waits,
        // including after the final attempt; three failing attempts mean about 15 s of waiting
        // before replay, and with retries of zero or less no send is tried, so the message goes
        // straight to replay with a null cause.
        while (cnt < retries) {

            try {
                producer(url).send(message);
                return;
            } catch (JMSException e) {
                issue = e;
                logger.warn("Failed to send persistent message to " + url
                        + "- attempt " + (1 + cnt) + " of " + retries + ".");
                performProducerShutdown();
                nonBlockingSleep(SEND_FAIL_TIMEOUT);
                ++cnt;
            }
        }

        try {
            // The store is chosen by the current date and receives the MqMessage, including its
            // stamped origin properties, not the JMS message.
            replayManager.getSendFailStore(new Date()).store(new ReplayStore.EntryBuilder(destination).message(mqMessage).cause(issue).build());
            logger.error("Failed to send message {} due to {}. Replay is availble.", mqMessage, issue);
        } catch (Throwable t) {
            logger.error("Failed to send message {} due to {}. Additionally, replay was made impossible due to {}.",
                    mqMessage, issue, t);
        }

        // Thrown whether or not storing for replay succeeded.
        throw new MqException("Failed to send message to " + url, issue);
    }

    /**
     * No messages are sent to replay mechanism in the event of a failure; once all attempts fail, the failure is only
     * logged.
     */
    protected void sendVolatile(String destination,
                                Message jmsmessage) {

        // Uses the same teardown-and-backoff loop as send, with the fixed MAX_RETRIES, but never
        // stores for replay and never throws.
        JMSException issue = null;

        int cnt = 0;
        while (cnt < MAX_RETRIES) {

            try {
                producer(destination).send(jmsmessage);
                return;
            } catch (JMSException e) {
                issue = e;
                logger.warn("Failed to send volatile message to " + destination + "- attempt " + (1 + cnt) + " of "
                        + MAX_RETRIES);
                performProducerShutdown();
                nonBlockingSleep(SEND_FAIL_TIMEOUT);
                ++cnt;
            }
        }

        logger.warn("Failed to send volatile message {} due to {}", jmsmessage, issue);
    }

    @Override
    public void sendVolatile(MqDestination destination, MqMessage mqmessage) {
        Message jmsmessage = null;

        try {
            jmsmessage = mqmessage.hasByteContent() ? createByteMessage(destination, mqmessage) :
                    createTextMessage(destination, mqmessage);
        } catch (MqException e) {
            // A conversion failure is only logged and nothing is sent.
            logger.warn("Failed to convert volatile message meant for " + destination);
            return;
        }
        sendVolatile(destination.url(), jmsmessage);
    }

    //
    // Testing
    //

    /**
     * Sends a zalnodex.ping TOPIC to any waiting listeners. The topic mesage itself is trivial and side effect free in
     * terms of business logic.
     */

    @Override
    public void ping() throws MqException {
        // The subject carries the text ping in its error-message attribute, and the message is
        // tagged as a job type.
        AttributeMap subject = mapProvider.get();
        subject.setAttribute(Attribute.ERROR_MSG, "ping");
        MqMessage msg = msgBuilderProvider.get().subject(subject).build();
        msg.setContent("ping");
        msg.set(MessageType.PROPERTY_NAME, MessageType.JOB);

        MqDestination dest = MqDestination.of(TOPIC_ZALNODEX_PING);
        // A single attempt: on failure it backs off once, stores the ping for replay and throws
        // MqException.
        send(dest, msg, 1);
    }

    //
    // Listeners
    //

    protected class ListenerContainer implements Detachable {
        /**
         * Destination URL the consumer is created for, also passed to handle as the replay
         * destination.
         */
        protected String destination;
        protected Listener callback;
        /**
         * Created lazily by consumer() and nulled by shutdownConsumer, which is how listen
         * recovers after a consumer teardown.
         */
        protected MessageConsumer consumer;

        protected ListenerContainer(String destination, Listener callback) {
            this.destination = destination;
            this.callback = callback;
        }

        protected MessageConsumer consumer() throws JMSException {
            if (consumer == null) {
                consumer = createConsumer(destination);
                logger.debug("Consumer created for " + destination);
            }
            return consumer;
        }

        protected void shutdownConsumer() {
            if (consumer == null) {
                return;
            } else {
                try {
                    // Close failures are ignored; the field is cleared either way, so the next
                    // consumer() call creates a new one.
                    consumer.close();
                } catch (Throwable t) {
                    // Eat it
                }
                consumer = null;
            }
        }

        @Override
        public void detach() {
            shutdownConsumer();
            // Removes the container only from the calling thread's list; called on any other
            // thread it finds no match there, so the container stays attached.
            local.get().listeners.remove(this);
        }

        /**
         * Acknowledges the message to the broker. Acknowledgement failures are logged.
         *
         * @param message message to acknowledge
         */

        private void ack(Message message) {
            try {
                message.acknowledge();
            } catch (JMSException e) {
                logger.warn("Failed to acknowledge message to " + destination);
            }
        }

        /**
         * @param message Incoming JMS message that should be treated as contextual information for failure recovery.
         *                However, it is the internal {@link MqMessage} that is exposed to the registered {@link Listener}.
         *                <p/>
         *                The message is acknowledged to the broker only when all processing has been completed or the
         *                failure has been stored by the {@link ReplayManager}; a {@link RetryMessageException} leaves
         *                it unacknowledged. Failures to store messages for replay are logged as errors.
         */

        protected void handle(Message message, String destination) {
            // listen only passes non-null messages; this guards other callers.
            if (message == null) {
                return;
            }

            MqMessage mqMessage;

            try {
                mqMessage = createMqMessage(message);
            } catch (MqException e) {
                logger.error("Failed to convert incoming Message {} to MqMessage due to {}. Unable to create replay.",
                        message, e);
                // A message that cannot be converted is neither stored for replay nor
                // acknowledged.
                return;
            }

            try {

                String largeURL = mqMessage.get(MqMessage.PROP_MESSAGE_URL);
                if (largeURL != null) {
                    // If fetching the full message fails, the assignment is skipped and the stored
                    // replay entry holds the stub message.
                    mqMessage = retrieveFullMessage(new URL(largeURL));
                }

                callback.onMessage(mqMessage);
                // Acknowledged only after the callback returns normally.
                ack(message);

            } catch (Throwable cbt) {
                try {
                    // Storing for replay comes before any acknowledge, so a failed message is only
                    // acknowledged once a replay entry exists.
                    replayManager.getHandleFailStore(new Date()).store(
                            new ReplayStore.EntryBuilder(destination).message(mqMessage).cause(cbt).build());
                   // A RetryMessageException leaves the message unacknowledged so the broker can
                   // deliver it again; any other failure is acknowledged after storing, so it will
                   // not be redelivered.
                   if (cbt instanceof RetryMessageException) {
                        logger.error("Failed to process message {} due to {}/{}. Replay is availble (message not acknowledged)",
                                mqMessage, cbt, cbt.getMessage());
                        logger.error("StackTrace:", cbt);
                    } else {
                        logger.error("Failed to process message {} due to {}. Replay is availble (message acknowledged)",
                                mqMessage, cbt);
                        logger.error("StackTrace:", cbt);
                        ack(message);
                    }
                } catch (Throwable rst) {
                    // When storing fails, the message is left unacknowledged whatever kind of
                    // failure the callback raised.
                    logger.error("Failed to process message {} due to {}. Additionally, replay was made impossible due to {} (mesage not acknowledged)",
                            mqMessage, cbt, rst);
                }
            }
        }

    }

    /**
     * Sleeps in chunks of at most {@value #SLEEP_INCREMENT} milliseconds.
     * <p/>
     * Loops for as long as necessary, for a total of ms milliseconds.
     *
     * @param ms total time to sleep in milliseconds
     */
    private void nonBlockingSleep(long ms) {
        // Example: 500 ms runs as sleeps of 200, 200 and 100; a value of zero or less returns at
        // once, and an interrupt restores the thread's flag and aborts the caller with a
        // RuntimeException.
        long remaining = ms;
        while (remaining > 0) {
            try {
                if (remaining > SLEEP_INCREMENT) {
                    remaining -= SLEEP_INCREMENT;
                    Thread.sleep(SLEEP_INCREMENT);
                } else {
                    Thread.sleep(remaining);
                    break;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Polls each attached listener once, splitting the intensity's timeout across them. On the first receive failure
     * in an iteration the consumers are shut down and the loop backs off by {@value #LISTEN_BASE_FAIL_SLEEP}ms per
     * consecutive failing iteration, up to {@value #LISTEN_MAX_FAIL_SLEEP} milliseconds, before continuing with the
     * remaining listeners. A second failure in the same iteration ends it.
     */

    @Override
    public void listen() {
        listen(ListenIntensity.NORMAL);
    }

    @Override
    public void listen(ListenIntensity intensity) {
        // Only listeners attached on the calling thread are polled.
        Local l = local.get();

        long timeout;
        switch (intensity) {
            case INTENSE:
                timeout = INTENSE_TIMEOUT;
                break;
            case RELAXED:
                timeout = RELAXED_TIMEOUT;
                break;
            case NORMAL:
            default:
                timeout = NORMAL_TIMEOUT;
                break;
        }

        if (l.listeners.isEmpty()) {
            logger.warn("Mq.listen called with no attached listeners");
            // With nothing attached it still waits the full timeout, so a caller that loops on
            // listen does not spin.
            nonBlockingSleep(timeout);
            return;
        }

        // Integer division; INTENSE mode with three listeners gives 500 / 3 = 166 ms per receive.
        timeout /= l.listeners.size();

        // when the previous intense iteration consumed messages, poll with a minimal timeout

        if (intensity == ListenIntensity.INTENSE) {
            if (l.consumedLastIteration) {
                // After a call that received messages, every listener in this call is polled with
                // the 1 ms timeout.
                timeout = INTENSE_TIMEOUT_TRIGGERED;
            }
        }

        boolean consumed = false;
        boolean failed = false;

        for (ListenerContainer listener : l.listeners) {
            try {
                MessageConsumer consumer = listener.consumer();
                // Waits up to timeout milliseconds and returns null when nothing arrives in that
                // time.
                Message message = consumer.receive(timeout);
                if (message != null) {
                    // handle deals with callback failures itself; what reaches the catch below are
                    // errors it lets through, such as failures creating the consumer or receiving.
                    listener.handle(message, listener.destination);
                    consumed = true;

                    if (intensity == ListenIntensity.INTENSE) {
                        // Once something arrives, the listeners still to be polled in this call
                        // use the 1 ms timeout.
                        timeout = INTENSE_TIMEOUT_TRIGGERED;
                    }
                }
            } catch (Throwable t) {
                // Closes every listener's consumer plus the session and connection, including
                // those not yet polled; consumer() rebuilds them on next use. Example: the third
                // consecutive failing call waits (1 + 2) * 100 = 300 ms.
                performConsumerShutdown();
                if (!failed) {
                    long ms = Math.min(LISTEN_MAX_FAIL_SLEEP, (1 + l.consecutiveFailures) * LISTEN_BASE_FAIL_SLEEP);
                    logger.warn("Problems while receiving message from " + listener.destination + "; (" + t.getMessage()
                            + "). Waiting " + ms + "ms before resuming.", t);
                    nonBlockingSleep(ms);
                    failed = true;
                } else {
                    logger.warn("Problems while receiving message from " + listener.destination + "; (" + t.getMessage()
                            + "). Second issue during the same iteration - bailing in case a shutdown is ordered.", t);
                    break;
                }
            }
        }

        // Counted once per call, not once per failing listener.
        if (failed) {
            ++l.consecutiveFailures;
        } else {
            l.consecutiveFailures = 0;
        }

        // Carried into the next call, where only INTENSE mode reads it.
        l.consumedLastIteration = consumed;
    }

    @Override
    public Detachable attachListener(MqDestination source, Listener callback) {
        // Only registers the container; its consumer is created on the first listen poll on this
        // thread.
        ListenerContainer listener = new ListenerContainer(source.url(), callback);
        local.get().listeners.add(listener);
        return listener;
    }

    /**
     * @param url Storage location of large message
     * @return the full message, flagged as large
     * @throws MqException
     */
    protected MqMessage retrieveFullMessage(URL url) throws MqException {
        try {
            // Downloads the large-message store to a file, opens it and rebuilds the message from
            // its first entry only.
            File file = replayManager.downloadLargeStore(url);
            ReplayStore store = new ReplayStore(file);
            ReplayStore.Entry entry = store.iterator().next();
            MqMessage msg = replayManager.recreateMessage(entry);
            msg.setLarge(true);
            return msg;
        } catch (MqException t) {
            // pass along; no extra information here
            throw t;
        } catch (Throwable t) {
            // Any other failure, from the download, opening the store or rebuilding the message,
            // is wrapped with the URL.
            throw new MqException("Failed to retrieve full message from url " + url, t);
        }
    }
}
