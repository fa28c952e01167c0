/*
 * Implements the Mq interface over the RabbitMQ Java client: it publishes to queues, to a shared
 * durable topic exchange or to named exchanges, and it polls consumer queues with basicGet.
 * Connections, channels and listener lists are kept per thread in a Local held by a ThreadLocal,
 * so each thread lazily opens its own producer and consumer connections and sees only the
 * listeners it attached. send retries through producerChannel and createDestination, tears the
 * producers down after each failed attempt, and stores a message it could not send in the replay
 * manager's send-fail store. listen walks the thread's listeners; each one declares its
 * destination once, turns a polled GetResponse into an MqMessage, calls its callback, and then
 * either acks or records the failure for replay.
 */
package com.zalnodex.wf.mq.impl;

import com.google.inject.assistedinject.Assisted;
import com.zalnodex.wf.attributes.annotations.DecConnectionCount;
import com.zalnodex.wf.attributes.annotations.IncConnectionCount;
import com.zalnodex.wf.mq.Mq;
import com.zalnodex.wf.mq.MqContentType;
import com.zalnodex.wf.mq.MqDestination;
import com.zalnodex.wf.mq.MqException;
import com.zalnodex.wf.mq.MqMessage;
import com.zalnodex.wf.mq.RetryMessageException;
import com.zalnodex.wf.mq.replay.ReplayManager;
import com.zalnodex.wf.mq.replay.ReplayStore;
import com.zalnodex.wf.siteconfig.MqConfig;
import com.zalnodex.wf.siteconfig.ProcessName;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.BuiltinExchangeType;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;
import com.rabbitmq.client.MessageProperties;
import com.rabbitmq.client.impl.AMQConnection;
import com.rabbitmq.client.impl.recovery.AutorecoveringConnection;
import com.rabbitmq.client.impl.recovery.RecoveryAwareAMQConnection;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RabbitMq implements Mq {

    static final Logger logger = LoggerFactory.getLogger(RabbitMq.class);

    private static final String ZALNODEX_TOPIC_EXCHANGE = "zalnodex.topics";
    /**
     * Attempts per send. Because SEND_FAIL_TIMEOUT follows every failed attempt, a send that keeps
     * failing blocks for about 3 x 5000 = 15000 ms before giving up.
     */
    private static final int MAX_RETRIES = 3;
    /**
     * Per-pass wait budgets for listen, split evenly across the attached listeners;
     * INTENSE_TIMEOUT_TRIGGERED replaces that share once intense mode has consumed something, so a
     * busy thread polls with only 1 ms pauses.
     */
    private static final long INTENSE_TIMEOUT = 500L;
    private static final long INTENSE_TIMEOUT_TRIGGERED = 1L;
    private static final long NORMAL_TIMEOUT = 1000L;
    private static final long RELAXED_TIMEOUT = 5000L;
    /**
     * Pause after the first receive failure within one listen pass.
     */
    private static final long LISTEN_FAIL_TIMEOUT = 100L;
    /**
     * Slice length for nonBlockingSleep, which never sleeps longer than this in one call to
     * Thread.sleep.
     */
    private static final long SLEEP_INCREMENT = 200L;
    /**
     * Pause after each failed send attempt, including the last one before the replay store is
     * written.
     */
    private static long SEND_FAIL_TIMEOUT = 5000L;


    private final ReplayManager replayManager;
    private final Provider<MqMessage> messageProvider;
    private final String processName;
    private final MqConfig mqConfig;
    /**
     * Per-thread connection and listener state; initialValue hands each thread a fresh, empty
     * Local on first access, so nothing in it is shared between threads.
     */
    private final ThreadLocal<Local> local;

    /**
     * Built with Guice assisted injection: the caller passes the MqConfig with broker URL and
     * credentials, and the injector supplies the replay manager, the message provider and the
     * process name.
     */
    @Inject
    public RabbitMq(ReplayManager replayManager, Provider<MqMessage> messageProvider, @ProcessName String processName, @Assisted MqConfig mqConfig) {
        this.replayManager = replayManager;
        this.messageProvider = messageProvider;
        this.processName = processName;
        this.mqConfig = mqConfig;
        this.local = new ThreadLocal<Local>() {
            @Override
            protected Local initialValue() {
                return new Local();
            }
        };
    }

    /**
     * Opens one connection through ConnectionFactory from the broker URI and credentials; any
     * failure, including a malformed URI, is logged and rethrown as MqException. Setting
     * TASKS_DISABLE_RABBITMQ_AUTORECOVERY to any value turns automatic recovery off and also skips
     * the thread renaming below.
     */
    private Connection createConnection(String userName, String password, String brokerURL) throws MqException {
        try {
            Map<String, String> env = System.getenv();
            String disable_rabbit_autorecovery = env.get("TASKS_DISABLE_RABBITMQ_AUTORECOVERY");
            ConnectionFactory factory = new ConnectionFactory();
            factory.setUri(brokerURL);
            factory.setUsername(userName);
            factory.setPassword(password);
            if( disable_rabbit_autorecovery != null ) {
                logger.info("Disabling rabbitmq autorecovery, since TASKS_DISABLE_RABBITMQ_AUTORECOVERY is specified");
                factory.setAutomaticRecoveryEnabled(false);
            }
            Connection connection = factory.newConnection();

            // Add Tasks name to Rabbit Thread name for better debugging
            if( disable_rabbit_autorecovery == null ) {
                try {
                    // Private fields of the client library are read by reflection, starting from
                    // the AutorecoveringConnection delegate. If those fields are renamed or
                    // absent, the lookup throws into the catch below and the main loop thread
                    // keeps its default name.
                    Field delegateField = AutorecoveringConnection.class.getDeclaredField("delegate");
                    delegateField.setAccessible(true);
                    RecoveryAwareAMQConnection recAwareCon = (RecoveryAwareAMQConnection) delegateField.get(connection);
                    Field mainLoopThreadField = AMQConnection.class.getDeclaredField("mainLoopThread");
                    mainLoopThreadField.setAccessible(true);
                    Thread mainLoopThread = (Thread) mainLoopThreadField.get(recAwareCon);
                    mainLoopThread.setName(mainLoopThread.getName() + " [" + processName + "/" + Thread.currentThread().getName() + "]");
                } catch (Exception e2) {
                    // Nice to have, but failure is no big deal ... silently ignore error
                }
            }

            return connection;
        } catch (Exception e) {
            String message = "Unable to create connection";
            logger.error(message, e);
            throw new MqException(message, e);
        }
    }

    /**
     * Public sends are non-volatile: after MAX_RETRIES failures the message goes to the replay
     * store and MqException is thrown.
     */
    @Override
    public void send(MqDestination destination, MqMessage message) throws MqException {
        send(destination, message, MAX_RETRIES,  false);
    }

    private void send(MqDestination destination, MqMessage message, int retries, boolean isVolatile) throws MqException {

        Exception issue = null;
        String url = destination.url();
        for (int cnt = 0; cnt < retries; ++cnt) {
            try {
                Channel channel = producerChannel();
                String queueName = createDestination(channel, destination);

                if (url.startsWith("topic://")) {
                    AMQP.BasicProperties properties = createMessageProperties(message, destination);
                    channel.basicPublish(ZALNODEX_TOPIC_EXCHANGE, queueName, properties, stringToBytes(message.getContent()));
                } else if (url.startsWith("produce://")){
                    AMQP.BasicProperties properties = createMessageProperties(message, destination);
                    MqDestination.ProducerArguments args = destination.getProducerArguments();
                    channel.exchangeDeclare(args.getExchangeName(), exchangeTypeFromString(args.getExchangeType()), true);
                    channel.basicPublish(args.getExchangeName(), args.getRoutingKey(), properties, stringToBytes(message.getContent()));
                } else {
                    AMQP.BasicProperties properties = createMessageProperties(message, destination);
                    channel.basicPublish("", queueName, properties, stringToBytes(message.getContent()));
                }
                return;
            } catch (Exception e) {
                issue = e;
                logger.warn("Failed to send persistent message to " + url + "- attempt " + (1 + cnt) + " of " + retries + ".");

                // Safer and simpler to close
                try {
                    // Closing and nulling the channel and connection makes the next attempt open
                    // fresh ones through producerChannel, instead of reusing a channel that an
                    // AMQP error may already have closed.
                    shutdownProducers();
                } catch (Exception e1) {
                    // Gobble
                }

                nonBlockingSleep(SEND_FAIL_TIMEOUT);
            }
        }

        // Volatile sends end quietly after the last retry. Other sends are stored, with the last
        // exception as cause, in the send-fail store obtained for the current date, and
        // MqException is thrown even when storing succeeded.
        if (!isVolatile) {
            try {
                replayManager.getSendFailStore(new Date()).store(new ReplayStore.EntryBuilder(destination).message(message).cause(issue).build());
                logger.error("Failed to send message {} due to {}. Replay is availble.", message, issue);
            } catch (Throwable t) {
                // Not even replayable
                logger.error("Failed to send message {} due to {}. Additionally, replay was made impossible due to {}.", message, issue, t);
            }
            throw new MqException("Failed to send message to " + url, issue);
        }
    }

    /**
     * Uses the platform default charset, as does new String(byte[]) in createMqMessage; null
     * content publishes a null body.
     */
    private byte[] stringToBytes(String content) {
        if (content == null) return null;
        else return content.getBytes();
    }

    /**
     * Starts from the client's persistent-delivery template; builder() produces a new properties
     * object, so the shared template is left unchanged. Before the headers are copied, the message
     * itself is stamped with its type name and, unless already present, the origin destination and
     * origin date, so a resent or replayed message keeps its first origin.
     */
    private AMQP.BasicProperties createMessageProperties(MqMessage message, MqDestination destination) throws IOException {
        AMQP.BasicProperties properties = MessageProperties.PERSISTENT_BASIC;
        Map<String, Object> headers = properties.getHeaders();
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (message.getType() != null) message.set(MqMessage.PROP_MQ_MESSAGE_TYPE, message.getType().type());
        if (message.get(MqMessage.PROP_ORIGIN_DESTINATION) == null) message.set(MqMessage.PROP_ORIGIN_DESTINATION, destination.url());
        if (message.get(MqMessage.PROP_ORIGIN_DATE) == null) message.set(MqMessage.PROP_ORIGIN_DATE, new Date());
        for (String name : message.propertyNames()) {
            headers.put(name, message.get(name));
        }
        return properties.builder().headers(headers).build();
    }

    /**
     * Builds an MqMessage from a polled delivery: every header is copied in as a string property,
     * the type header restores the content type, and the envelope's routing key and exchange name
     * are added. A message carrying PROP_MESSAGE_URL is flagged large, and handle then replaces it
     * with the full message fetched from that URL.
     */
    private MqMessage createMqMessage(GetResponse response) {

        MqMessage mqMessage = messageProvider.get();

        AMQP.BasicProperties properties = response.getProps();
        Map<String,Object> headers = properties == null ? null : properties.getHeaders();
        if (headers != null) {

            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // The client delivers string header values as its own LongString type, so toString
                // is used rather than a cast.
                mqMessage.set(entry.getKey(), entry.getValue().toString());
            }
            Object type = headers.get(MqMessage.PROP_MQ_MESSAGE_TYPE);
            if (type != null) mqMessage.setType(MqContentType.of(type.toString()));

        }

        mqMessage.set(MqMessage.PROP_MESSAGE_ROUTING_KEY, response.getEnvelope().getRoutingKey());
        mqMessage.set(MqMessage.PROP_MESSAGE_EXCHANGE_NAME, response.getEnvelope().getExchange());
        String body = new String(response.getBody());
        mqMessage.setContent(body);
        String fullUrl = mqMessage.get(MqMessage.PROP_MESSAGE_URL);
        mqMessage.setLarge(fullUrl != null);
        return mqMessage;
    }

    /**
     * With isVolatile true, send never throws MqException, so this catch only satisfies the
     * checked signature and failures show up as warnings alone. An interrupt during the retry
     * pause still escapes as a RuntimeException.
     */
    @Override
    public void sendVolatile(MqDestination destination, MqMessage msg) {
        try {
            send(destination, msg, MAX_RETRIES, true);
        }
        catch (MqException e) {
            // Gobble
        }
    }

    @Override
    public void listen() {
        listen(ListenIntensity.NORMAL);
    }

    /**
     * Performs one pass: each listener gets a single basicGet, and an empty queue costs a sleep of
     * that listener's share of the intensity's timeout.
     */
    @Override
    public void listen(ListenIntensity intensity) {

        Local l = local.get();

        long timeout;
        switch (intensity) {
            case INTENSE: timeout = INTENSE_TIMEOUT; break;
            case RELAXED: timeout = RELAXED_TIMEOUT; break;
            default: timeout = NORMAL_TIMEOUT;
        }

        if (l.listeners.isEmpty()) {
            logger.warn("Mq.listen called with no attached listeners");
            nonBlockingSleep(timeout);
            return;
        }

        // Check 'em all
        timeout = timeout/l.listeners.size();
        if (intensity == ListenIntensity.INTENSE && l.consumedLastIteration) {
            timeout = INTENSE_TIMEOUT_TRIGGERED;
        }

        boolean consumed = false;
        boolean failed = false;
        for (ListenerContainer listener : l.listeners) {
            try {
                Channel channel = consumerChannel();
                // autoAck is false, so the delivery stays unacknowledged until handle acks it; a
                // channel closed before then returns the message to its queue.
                GetResponse response = channel.basicGet(listener.getDestination(channel), false);
                if (response == null) { //noinspection BusyWait
                    nonBlockingSleep(timeout);
                    continue;
                }
                listener.handle(response);
                consumed = true;
                // After a hit in INTENSE mode, the remaining listeners in this pass also wait only
                // 1 ms on an empty queue.
                if (intensity == ListenIntensity.INTENSE) {
                    timeout = INTENSE_TIMEOUT_TRIGGERED;
                }

            } catch (Throwable t) {
                // Force the destination to be recreated on the next attempt
                listener.removeDestination();
                // Only the first failure in a pass sleeps and carries on. failed is local to this
                // call, so the next listen call again tolerates one failure.
                if (!failed) {
                    logger.warn("Problems while receiving message from " + listener.mqDestination + "; (" + t.getMessage() + "). Waiting " + LISTEN_FAIL_TIMEOUT + "ms before resuming.", t);
                    nonBlockingSleep(LISTEN_FAIL_TIMEOUT);
                    failed = true; // Resume once
                } else {
                    logger.warn("Problems while receiving message from " + listener.mqDestination + "; (" + t.getMessage() + "). Second issue during the same iteration - bailing in case a shutdown is ordered.", t);
                    break; // On a second failure, bail early - the problem could be related to shutdown
                }
            }
        }
        // Update the state ...
        l.consumedLastIteration = consumed;
    }

    @Override
    public Detachable attachListener(MqDestination source, Listener callback) {
        ListenerContainer listener = new ListenerContainer(source, callback);
        local.get().listeners.add(listener);
        return listener;
    }

    @Override
    public void shutdownProducers() {

        Local l = local.get();
        boolean shutSomethingDown = false;

        if (l.producerChannel != null) {
            try {
                logger.info("MQ: about to close producerChannel {}", l.producerChannel);
                l.producerChannel.close();
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("MQ: Unable to close producerSession", e);
            }
        }

        if (l.producerConnection != null) {
            try {
                logger.info("MQ: about to close producerConnection {}", l.producerConnection);
                closeProducerConnection(l.producerConnection);
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("MQ: Unable to close producerConnection", e);
            }
        }

        if (shutSomethingDown) logger.info("MQ: Did shut down producers");
        l.producerChannel = null;
        l.producerConnection = null;
    }

    @Override
    public void shutdownConsumers() {

        Local l = local.get();
        boolean shutSomethingDown = false;

        if (l.consumerChannel != null) {
            try {
                logger.info("MQ: about to close consumerChannel {}", l.consumerChannel);
                l.consumerChannel.close();
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("MQ: Unable to close consumerSession", e);
            }
        }

        if (l.consumerConnection != null) {
            try {
                logger.info("MQ: about to close consumerConnection {}", l.consumerConnection);
                closeConsumerConnection(l.consumerConnection);
                shutSomethingDown = true;
            } catch (Throwable e) {
                logger.error("MQ: Unable to close consumerConnection", e);
            }
        }

        if (shutSomethingDown) logger.info("MQ: Did shut down consumers");
        l.consumerChannel = null;
        l.consumerConnection = null;
    }

    @Override
    public void ping() throws MqException {
        // Intentionally a no-op.
    }

    /**
     * Producer-side declaration used by send.
     */
    private String createDestination(Channel channel, MqDestination destination) throws MqException {
        return createDestination(channel, destination, false);
    }

    private String createDestination(Channel channel, MqDestination mqDestination, boolean isConsumer) throws MqException {
        String destination = mqDestination.url();
        try {
            if (destination.startsWith("topic://")) {
                if( isConsumer ) {
                    channel.exchangeDeclare(ZALNODEX_TOPIC_EXCHANGE, BuiltinExchangeType.TOPIC, true);
                    AMQP.Queue.DeclareOk queueOk = channel.queueDeclare();
                    String queueName = queueOk.getQueue();
                    channel.queueBind(queueName, ZALNODEX_TOPIC_EXCHANGE, destination.substring("topic://".length()));
                    return queueName;
                }
                else {
                    channel.exchangeDeclare(ZALNODEX_TOPIC_EXCHANGE, BuiltinExchangeType.TOPIC, true);
                    return destination.substring("topic://".length());
                }
            } else if (destination.startsWith("queue://")) {
                String queueName = destination.substring("queue://".length());
                channel.queueDeclare(queueName, true, false, false, null);
                return queueName;
            } else if (destination.startsWith("consume://")) {
                if( isConsumer ) {
                    MqDestination.ConsumerArguments args = mqDestination.getConsumerArguments();
                    BuiltinExchangeType type = exchangeTypeFromString(args.getExchangeType());
                    channel.exchangeDeclare(args.getExchangeName(), type, true);

                    String queueName = null;
                    if (args.getQueue() != null) {
                        channel.queueDeclare(args.getQueue(), true, false, false, null);
                        queueName = args.getQueue();
                    }
                    else {
                        AMQP.Queue.DeclareOk queueOk = channel.queueDeclare();
                        queueName = queueOk.getQueue();
                    }
                    for (String key : args.getBindingKeys() ) {
                        channel.queueBind(queueName, args.getExchangeName(), key);
                    }

                    return queueName;
                }
                else {
                    throw new MqException("consume:// url used for producer", null);
                }
            } else if (destination.startsWith("produce://")) {
                if(isConsumer) {
                    throw new MqException("produce:// url used for consumer", null);
                }

                MqDestination.ProducerArguments args = mqDestination.getProducerArguments();
                BuiltinExchangeType type = exchangeTypeFromString(args.getExchangeType());
                channel.exchangeDeclare(args.getExchangeName(), type, true);
            }
        } catch (IOException e) {
            String message = "Unable to create queue / exchange " + destination;
            logger.error(message, e);
            throw new MqException(message, e);
        }

        return null;
    }

    /**
     * Any value other than exactly "topic" or "fanout", including null or a different letter case,
     * maps to DIRECT.
     */
    private BuiltinExchangeType exchangeTypeFromString(String str) {
        BuiltinExchangeType type = BuiltinExchangeType.DIRECT;
        if( "topic".equals(str)) {
            type = BuiltinExchangeType.TOPIC;
        } else if ("fanout".equals(str)) {
            type = BuiltinExchangeType.FANOUT;
        }
        return type;
    }

    /**
     * Reopens when the cached connection exists but is closed, not only on first use.
     * producerConnection checks only for null and relies on shutdownProducers, which runs after
     * every failed send, to clear it.
     */
    @IncConnectionCount("ConsumerMQ")
    protected Connection consumerConnection() throws MqException {

        Local l = local.get();
        if (l.consumerConnection == null || !l.consumerConnection.isOpen()) {
            logger.debug("New consumer connection");
            l.consumerConnection = createConnection(mqConfig.getMqUserName(), mqConfig.getMqPassword(), mqConfig.getMqBrokerUrl()); // May throw exception
            logger.info("MQ: created consumerConnection {}", l.consumerConnection);
        }
        return l.consumerConnection;
    }

    @IncConnectionCount("ProducerMQ")
    protected Connection producerConnection() throws MqException {

        Local l = local.get();
        if (l.producerConnection == null) {
            logger.debug("New producer connection");
            l.producerConnection = createConnection(mqConfig.getMqUserName(), mqConfig.getMqPassword(), mqConfig.getMqBrokerUrl()); // May throw exception
            logger.info("MQ: created producerConnection {}", l.producerConnection);
        }
        return l.producerConnection;
    }

    /**
     * Created lazily from the thread's producer connection and reused until shutdownProducers
     * nulls it.
     */
    protected Channel producerChannel() throws MqException {

        Local l = local.get();
        if (l.producerChannel == null) {
            logger.debug("New producer channel");
            try {
                l.producerChannel = producerConnection().createChannel();
            } catch (Exception e) {
                String message = "Unable to create channel for producer";
                logger.error(message, e);
                throw new MqException(message, e);

            }
            logger.info("MQ: created producerChannel {}", l.producerChannel);
        }
        return l.producerChannel;
    }

    /**
     * Also replaced when closed, which follows channel-level errors such as a basicGet on a
     * missing queue, so the next listener in the same pass gets a working channel.
     */
    protected Channel consumerChannel() throws MqException {

        Local l = local.get();
        if (l.consumerChannel == null || !l.consumerChannel.isOpen()) {
            logger.debug("New consumer channel");
            try {
                l.consumerChannel = consumerConnection().createChannel();
            } catch (IOException e) {
                String message = "Unable to create channel for consumer";
                logger.error(message, e);
                throw new MqException(message, e);
            }
            logger.info("MQ: created consumerChannel {}", l.consumerChannel);
        }
        return l.consumerChannel;
    }

    @DecConnectionCount("ProducerMQ")
    private void closeProducerConnection(Connection connection) throws IOException {
        connection.close();
    }

    @DecConnectionCount("ConsumerMQ")
    private void closeConsumerConnection(Connection connection) throws IOException {
        connection.close();
    }

    /**
     * Large messages travel out of band: the URL names a replay store file, which is downloaded,
     * and its first entry is turned back into the message. MqException from the replay manager
     * passes through unchanged, and anything else is wrapped together with the URL.
     */
    protected MqMessage retrieveFullMessage(URL url) throws MqException {
        try {
            File file = replayManager.downloadLargeStore(url);
            ReplayStore store
                    = new ReplayStore(file);
            ReplayStore.Entry entry = store.iterator().next();
            MqMessage msg = replayManager.recreateMessage(entry);
            msg.setLarge(true);
            return msg;
        }
        catch (MqException t) {
            throw t;
        }
        catch (Throwable t) {
            throw new MqException("Failed to retrieve full message from url " + url, t);
        }
    }


    /**
     * All per-thread state, reached only by its owning thread through the ThreadLocal.
     * consumedLastIteration carries one listen pass's outcome into the next, keeping INTENSE mode
     * at 1 ms waits while messages keep arriving.
     */
    private static class Local {

        Connection consumerConnection;
        Connection producerConnection;
        Channel producerChannel;
        Channel consumerChannel;
        List<ListenerContainer> listeners = new ArrayList<>();
        boolean consumedLastIteration = false;
    }

    /**
     * Pairs a destination with its callback and caches the queue name that createDestination
     * returned for the consumer side. listen clears the cache after any receive failure, so the
     * next pass declares the queue and bindings again.
     */
    protected class ListenerContainer implements Detachable {

        private String destination;
        private MqDestination mqDestination;
        protected Listener callback;

        public ListenerContainer(MqDestination mqDestination, Listener callback) {
            this.mqDestination = mqDestination;
            this.callback = callback;
            destination = null;
        }

        private String getDestination(Channel consumerChannel) throws MqException {
            if( destination == null ) {
                destination = createDestination(consumerChannel, mqDestination, true);
            }
            return destination;
        }

        private void removeDestination() {
            destination = null;
        }

        /**
         * Closing the consumer connection affects every listener on this thread; the others
         * reconnect and redeclare through consumerChannel on their next pass.
         */
        @Override
        public void detach() {
            shutdownConsumers(); // To abandon messages currently in transit.
            local.get().listeners.remove(this);
        }

        /**
         * Acks the single delivery by its tag. Delivery tags belong to the channel that delivered
         * them, so the ack only counts if consumerChannel still returns that same channel.
         */
        private void ack( GetResponse response ) {
            try {
                consumerChannel().basicAck(response.getEnvelope().getDeliveryTag(), false);
            } catch (IOException | MqException e) {
                logger.warn("Failed to acknowledge message to " + destination);
            }

        }

        /**
         * On success the delivery is acked after the callback returns. On failure the message is
         * first written to the handle-fail store: a RetryMessageException leaves it unacknowledged
         * on the broker, while any other throwable is acked so it is not delivered again. If
         * storing itself fails, no ack is sent.
         */
        protected void handle(GetResponse response) {

            if (response == null) return;

            MqMessage mqMessage = createMqMessage(response);

            try {
                String largeURL = mqMessage.get(MqMessage.PROP_MESSAGE_URL);
                // If fetching the large message fails, mqMessage still holds the small message
                // that carries the URL, and that is what gets stored for replay.
                if (largeURL != null) {
                    mqMessage = retrieveFullMessage(new URL(largeURL));
                }
                callback.onMessage(mqMessage);
                ack( response );
            }
            catch( Throwable cbt ) {
                try {
                    // If there is a callback problem,
                    // prefer not to acknowledge. In certain cases
                    // (avoiding duplicates), acknowledgement could be forced
                    // by throwing an exception that does not derive from RetryMessageException.

                    replayManager.getHandleFailStore(new Date()).store(new ReplayStore.EntryBuilder(mqDestination).message(mqMessage).cause(cbt).build());
                    if (cbt instanceof RetryMessageException) {
                        logger.error("Failed to process message {} due to {}/{}. Replay is availble (message not acknowledged)", mqMessage, cbt, cbt.getMessage());
                        logger.error("StackTrace:", cbt);
                    }
                    else {
                        logger.error("Failed to process message {} due to {}. Replay is availble (message acknowledged)", mqMessage, cbt);
                        logger.error("StackTrace:", cbt);
                        ack( response );
                    }
                }
                catch( Throwable rst ) {
                    // Not even replayable
                    logger.error("Failed to process message {} due to {}. Additionally, replay was made impossible due to {} (mesage not acknowledged)", mqMessage, cbt, rst);
                }
            }
        }
    }

    /**
     * Sleeps in SLEEP_INCREMENT slices: 5000 ms becomes 25 slices of 200 ms, and 250 ms becomes
     * 200 then 50. An interrupt restores the flag and throws a RuntimeException; in listen, the
     * per-listener catch treats one raised while waiting on an empty queue as a receive failure.
     */
    private void nonBlockingSleep( long ms ) {
        long sleep = ms;
        while( sleep > 0 ) {
            try {
                if (sleep > SLEEP_INCREMENT) {
                    sleep -= SLEEP_INCREMENT;
                    Thread.sleep(SLEEP_INCREMENT);
                } else {
                    Thread.sleep(sleep);
                    break;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RuntimeException(e);
            }
        }
    }
}
