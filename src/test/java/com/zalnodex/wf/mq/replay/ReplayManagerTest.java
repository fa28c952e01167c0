/*
 * Exercises replay files from end to end: where ReplayManager builds the paths of send-failure and
 * backup stores, how ReplayStore writes entries and iterates them back in plain and gzipped form,
 * and a live round trip. In that round trip, a send to a stopped embedded broker fails and leaves
 * one replay entry. The entry is then recreated and delivered once a broker listens on the same
 * port again. Each test gets a fresh temporary directory as its replay root, passed into the
 * injector by MqTestSupport, so every test starts with an empty replay folder.
 */
package com.zalnodex.wf.mq.replay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.google.inject.Injector;
import com.zalnodex.wf.mq.Mq;
import com.zalnodex.wf.mq.MqContentType;
import com.zalnodex.wf.mq.MqDestination;
import com.zalnodex.wf.mq.MqException;
import com.zalnodex.wf.mq.MqMessage;
import com.zalnodex.wf.mq.MqTestSupport;
import com.zalnodex.wf.mq.impl.BaseJmsMq;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Replay files: where {@link ReplayManager} puts them, how {@link ReplayStore} writes and reads them, and a failed
 * send stored, recreated and sent again once the (embedded ActiveMQ) broker is back.
 */
class ReplayManagerTest {

    /**
     * JUnit creates this directory anew for each test method and removes it afterwards; every
     * expected path below is built relative to it.
     */
    @TempDir
    Path replayDir;

    @Test
    void storeFoldersAreNamedByCalendarMonth() {
        // The injector is bound to the temporary directory, so each path from buildPath starts
        // with that directory's path.
        ReplayManager manager = MqTestSupport.injector(replayDir).getInstance(ReplayManager.class);
        Date december = new GregorianCalendar(2023, GregorianCalendar.DECEMBER, 5, 13, 0).getTime();
        // A SEND_FAILED path nests under send/, then a year-month folder and a day folder, and the
        // given prefix leads the file name; no destination is needed, so null is passed.
        assertEquals(replayDir + "/send/2023-12/05/proc-12.replay",
                manager.buildPath(ReplayManager.Type.SEND_FAILED, december, "proc", null));
        assertEquals(replayDir + "/backup/queue-q/2023-12/05-12.replay",
                manager.buildPath(ReplayManager.Type.BACKUP, december, null, MqDestination.of("queue://q")));
    }

    @Test
    void storeWritesAndReadsEntriesPlainAndGzipped() throws Exception {
        // Both file names go through the identical write-then-read cycle, so the plain and the .gz
        // store must each give back the same three entries in order.
        for (String name : List.of("s.replay", "s.replay.gz")) {
            ReplayStore store = new ReplayStore(replayDir.resolve(name).toFile());
            Date at = new GregorianCalendar(2024, 0, 2, 3, 4, 5).getTime();
            // The first entry carries a newline and a non-ASCII character in its content, a
            // property, a cause and an explicit timestamp, so the encoding of every field is
            // checked on the way back.
            store.store(new ReplayStore.EntryBuilder("queue://a").contentType("text/plain").content("first\nline två")
                    .properties(Map.of("k", "v")).cause(new IllegalStateException("down")).timestamp(at).build());
            String large = "second ".repeat(2000); // longer than one read of the .gz reader returns
            // The later entries set no cause, which must read back as null rather than as an empty
            // string.
            store.store(new ReplayStore.EntryBuilder("topic://b").contentType("x").content(large).properties(Map.of()).build());
            store.store(new ReplayStore.EntryBuilder("topic://c").contentType("x").content("third").properties(Map.of()).build());

            // A second ReplayStore on the same file is iterated, so the entries come from what
            // reached the file and not from the writing instance.
            List<ReplayStore.Entry> entries = Lists.newArrayList(new ReplayStore(replayDir.resolve(name).toFile()));
            assertEquals(3, entries.size(), name);
            ReplayStore.Entry first = entries.get(0);
            assertEquals("queue://a", first.getDestination());
            assertEquals("text/plain", first.getContentType());
            assertEquals("first\nline två", first.getContent());
            assertEquals(Map.of("k", "v"), first.getProperties());
            // The cause is kept as text that begins with the exception class and its message, so
            // only that prefix is compared.
            assertTrue(first.getCause().startsWith("java.lang.IllegalStateException: down"));
            assertEquals(at, first.getTimestamp());
            assertEquals("topic://b", entries.get(1).getDestination());
            assertEquals(large, entries.get(1).getContent());
            assertNull(entries.get(1).getCause());
            assertEquals("third", entries.get(2).getContent());
        }
    }

    @Test
    void failedSendIsStoredAndSentAgainWhenBrokerIsBack() throws Exception {
        // Shortens the send timeouts in BaseJmsMq so that the send to the stopped broker fails
        // quickly.
        BaseJmsMq.enableFastSendTimeouts();
        // Port 0 lets the broker pick a free port; that port is read back out of the URL later to
        // restart the broker on it.
        BrokerService broker = MqTestSupport.startBroker(0);
        String url = MqTestSupport.brokerUrl(broker);
        // failover keeps the sessions through the outage; a send fails after its timeout
        Injector injector = MqTestSupport.injector(replayDir, "mq.brokerurl", "failover:(" + url + ")?timeout=300&startupMaxReconnectAttempts=1");
        Mq mq = injector.getInstance(Mq.class);
        ReplayManager manager = injector.getInstance(ReplayManager.class);
        MqDestination queue = MqDestination.of("queue://zalnodex.test.replay");
        try {
            // A first send succeeds while the broker is up, so the later failure happens on a
            // connection that already exists.
            mq.send(queue, injector.getInstance(MqMessage.class).setType(MqContentType.of("text/plain")).setContent("before"));
            broker.stop();
            broker.waitUntilStopped();

            MqMessage lost = injector.getInstance(MqMessage.class).setType(MqContentType.of("text/plain"))
                    .setContent("lost").set("Colour", "red");
            // A plain send that fails must throw and also write one entry to the send-failure
            // store.
            assertThrows(MqException.class, () -> mq.send(queue, lost));
            mq.sendVolatile(queue, lost); // fails quietly, leaving no replay

            // The store is looked up with the current time, so it is the one for the same period
            // as the failed send just above.
            File sendFailFile = manager.getSendFailStore(new Date()).getFile();
            assertTrue(sendFailFile.getPath().contains("/send/"), sendFailFile.getPath());
            List<ReplayStore.Entry> entries = Lists.newArrayList(new ReplayStore(sendFailFile));
            // Exactly one entry shows that the failing send stored a replay and that sendVolatile
            // stored none.
            assertEquals(1, entries.size());
            assertEquals(queue.url(), entries.get(0).getDestination());

            // The new broker reuses the port taken from after the last colon of the first URL, so
            // the failover transport can reconnect to it.
            broker = MqTestSupport.startBroker(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
            List<MqMessage> received = new ArrayList<>();
            // The listener is attached before the resend so that the delivered message is
            // collected.
            mq.attachListener(queue, received::add);
            // recreateMessage builds a message from the stored entry; the checks below show that
            // both its content and the Colour property survived the store.
            MqMessage again = manager.recreateMessage(entries.get(0));
            mq.send(MqDestination.of(entries.get(0).getDestination()), again);

            assertTrue(MqTestSupport.listenUntil(mq, () -> received.size() == 1));
            assertEquals("lost", received.get(0).getContent());
            assertEquals("red", received.get(0).get("Colour"));
        } finally {
            // Consumers and producers are shut down before the broker stops; by this point the
            // broker variable refers to the restarted broker.
            mq.shutdownConsumers();
            mq.shutdownProducers();
            broker.stop();
            broker.waitUntilStopped();
        }
    }
}
