/*
 * Defines the behaviour every Mq implementation must show, run once per subclass. It covers plain
 * and volatile delivery with properties, storing failed handling for replay, and redelivery after
 * a handler asks for a retry. Before each test a new injector is built from the subclass's
 * settings and the Mq is taken from it; after each test consumers and producers are shut down.
 * Queue names carry a random UUID so runs do not see each other's messages, and each name is
 * recorded for subclasses to clean up. Listeners add to received, which the tests poll through
 * listenUntil.
 */
package com.zalnodex.wf.mq.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.google.inject.Injector;
import com.zalnodex.wf.mq.Mq;
import com.zalnodex.wf.mq.MqContentType;
import com.zalnodex.wf.mq.MqDestination;
import com.zalnodex.wf.mq.MqMessage;
import com.zalnodex.wf.mq.MqTestSupport;
import com.zalnodex.wf.mq.RetryMessageException;
import com.zalnodex.wf.mq.replay.ReplayManager;
import com.zalnodex.wf.mq.replay.ReplayStore;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs every {@link Mq} implementation does, each on a process wired through SiteConfigModule; subclasses point the
 * site config at their broker.
 */
abstract class MqContractTest {

    /**
     * The content type of every test message, checked again on receipt.
     */
    static final MqContentType TEXT = MqContentType.of("text/plain");

    @TempDir
    Path replayDir;
    Injector injector;
    Mq mq;
    final List<MqMessage> received = new ArrayList<>();
    /**
     * Filled by queue(), so subclasses can delete the queues after each test.
     */
    final List<String> queues = new ArrayList<>();

    /** @return site config keys and values, in pairs, that point the process at the broker */
    abstract String[] settings() throws Exception;

    abstract Class<? extends Mq> implementation();

    @BeforeEach
    void wire() throws Exception {
        injector = MqTestSupport.injector(replayDir, settings());
        mq = injector.getInstance(Mq.class);
    }

    @AfterEach
    void shutdown() {
        // @AfterEach runs even after a failed test, so each Mq's consumers and producers are shut
        // down before the next injector is built.
        mq.shutdownConsumers();
        mq.shutdownProducers();
    }

    MqDestination queue(String what) {
        String name = "zalnodex.test." + what + "." + UUID.randomUUID();
        queues.add(name);
        return MqDestination.of("queue://" + name);
    }

    MqMessage message(String content) {
        // Each message carries Colour=blue so tests can check that custom properties survive the
        // trip.
        return injector.getInstance(MqMessage.class).setType(TEXT).setContent(content).set("Colour", "blue");
    }

    /** Serves the listeners for a second, whatever arrives. */
    void listenAWhile() {
        // Unlike listenUntil, this never stops early; it gives stray or redelivered messages a
        // full second to arrive before a count is checked.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            mq.listen(Mq.ListenIntensity.INTENSE);
        }
    }

    @Test
    void textMessagesWithPropertiesReachQueueAndTopicListeners() throws Exception {
        // The implementation is chosen by the settings alone, so this checks the injector picked
        // the one the subclass expects.
        assertInstanceOf(implementation(), mq);
        MqDestination queue = queue("plain");
        MqDestination topic = MqDestination.of("topic://zalnodex.test.topic." + UUID.randomUUID());
        mq.attachListener(queue, received::add);
        mq.attachListener(topic, received::add);
        mq.listen(Mq.ListenIntensity.INTENSE); // subscribes to the topic

        mq.send(queue, message("to queue"));
        mq.send(topic, message("to topic"));

        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 2));
        assertEquals(Set.of("to queue", "to topic"), received.stream().map(MqMessage::getContent).collect(Collectors.toSet()));
        for (MqMessage m : received) {
            assertEquals("blue", m.get("Colour"));
            assertEquals(TEXT, m.getType());
        }
    }

    @Test
    void volatileMessageReachesListener() {
        MqDestination queue = queue("volatile");
        mq.attachListener(queue, received::add);
        mq.sendVolatile(queue, message("volatile"));
        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 1));
        assertEquals("volatile", received.get(0).getContent());
    }

    @Test
    void failedHandlingIsStoredForReplayAndAcknowledgedUnlessRetry() throws Exception {
        MqDestination queue = queue("fail");
        mq.attachListener(queue, m -> {
            received.add(m);
            // The first delivery throws RetryMessageException, the second a plain exception, and
            // any later one is handled normally.
            if (received.size() == 1) {
                throw new RetryMessageException("retry later");
            } else if (received.size() == 2) {
                throw new IllegalStateException("broken");
            }
        });
        mq.send(queue, message("fails"));

        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 1));
        mq.shutdownConsumers(); // not acknowledged: delivered again
        // The next listen serves the listener again after the shutdown, which is how the
        // redelivery is received.
        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 2));
        mq.shutdownConsumers(); // acknowledged: gone
        listenAWhile();
        // After the second delivery was acknowledged, a further second of listening brings nothing
        // more, so the count stays at 2.
        assertEquals(2, received.size());

        List<ReplayStore.Entry> entries = Lists.newArrayList(
                injector.getInstance(ReplayManager.class).getHandleFailStore(new Date()));
        assertEquals(2, entries.size());
        assertEquals(queue.url(), entries.get(1).getDestination()); // replayable
        assertTrue(entries.get(0).getCause().contains("retry later"));
        assertTrue(entries.get(1).getCause().contains("broken"));
        assertEquals("fails", entries.get(1).getContent());
        assertEquals("blue", entries.get(1).getProperties().get("Colour"));
    }

    @Test
    void retriedMessageIsDeliveredAgainAfterALaterOneIsAcknowledged() throws Exception {
        MqDestination queue = queue("retry");
        mq.attachListener(queue, m -> {
            received.add(m);
            if (received.size() == 1) {
                throw new RetryMessageException("retry later");
            }
        });
        // Both are sent before listening; the handler asks for a retry on the first and handles
        // the second normally.
        mq.send(queue, message("first"));
        mq.send(queue, message("second"));

        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 2));
        mq.shutdownConsumers(); // the second one's acknowledgement leaves the first unacknowledged
        assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 3));
        // Only a third delivery is awaited, and it must be the retried "first".
        assertEquals("first", received.get(2).getContent());
    }
}
