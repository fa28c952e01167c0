/*
 * Builds messages from attribute maps with AttributeMessageBuilder and reads them back. A single
 * map becomes an ATTRIBUTES message, and a subject plus a before map becomes ATTRIBUTE_PAIRS. Task
 * and asset ids are copied into message properties. A third test sends messages of four types to
 * an anonymous MamMqListener and records which handler runs. Each test gets a fresh injector from
 * MqTestSupport, with the replay folder set to JUnit's temp dir.
 */
package com.zalnodex.wf.mq;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.mq.common.ContentTypes;
import com.zalnodex.wf.mq.property.MessageType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Messages made from attribute maps by {@link AttributeMessageBuilder}, and their dispatch by {@link MamMqListener}.
 */
class AttributeMessageBuilderTest {

    @TempDir
    Path replayDir;
    Injector injector;

    @BeforeEach
    void wire() {
        injector = MqTestSupport.injector(replayDir);
    }

    /**
     * Returns a new map on each call, so a test can change one without touching another; the error
     * text marks which map a message carried.
     */
    AttributeMap map(String error) {
        return injector.getInstance(AttributeMap.class)
                .setAttribute(Attribute.TASK_ID, 42L)
                .setAttribute(Attribute.ASSET_ID, "A-7")
                .setAttribute(Attribute.ERROR_MSG, error);
    }

    @Test
    void subjectReadsBackWithTaskAndAssetIdsAsProperties() {
        MqMessage msg = injector.getInstance(AttributeMessageBuilder.class).subject(map("failed")).build();

        assertEquals(ContentTypes.ATTRIBUTES, msg.getType());
        AttributeMap subject = msg.getSubject();
        assertEquals("failed", subject.getAttribute(Attribute.ERROR_MSG));
        assertEquals(Long.valueOf(42), subject.getAttribute(Attribute.TASK_ID));
        // The Long task id 42 is exposed as the string property "42".
        assertEquals("42", msg.get("ZalnodexTaskId"));
        assertEquals("A-7", msg.get("ZalnodexAssetId"));
    }

    @Test
    void beforeAndAfterReadBackAsPair() {
        AttributeMap before = map("old");
        before.setAttribute(Attribute.ASSET_ID, "A-6");
        MqMessage msg = injector.getInstance(AttributeMessageBuilder.class).subject(map("new")).before(before).build();

        assertEquals(ContentTypes.ATTRIBUTE_PAIRS, msg.getType());
        MqMessage.AttributeMapPair pair = msg.getSubjectPair();
        assertEquals("old", pair.getBefore().getAttribute(Attribute.ERROR_MSG));
        assertEquals("new", pair.getAfter().getAttribute(Attribute.ERROR_MSG));
        // On a pair message, getSubject gives the after map.
        assertEquals("new", msg.getSubject().getAttribute(Attribute.ERROR_MSG));
        assertEquals("A-7", msg.get("ZalnodexAssetId"));
        // The before map's asset id gets its own property, while the plain property keeps the
        // after map's A-7.
        assertEquals("A-6", msg.get("ZalnodexBeforeAssetId"));
    }

    @Test
    void mamListenerDispatchesByMessageType() throws Throwable {
        List<String> calls = new ArrayList<>();
        MamMqListener listener = new MamMqListener() {
            @Override
            public void onHasMediaEvent(AttributeMap e) {
                calls.add("media " + e.getAttribute(Attribute.ERROR_MSG));
            }

            @Override
            public void onMamAssetEvent(AttributeMap e) {
                calls.add("asset " + e.getAttribute(Attribute.ERROR_MSG));
            }

            @Override
            public void onMamJobEvent(AttributeMap e) {
                calls.add("job " + e.getAttribute(Attribute.ERROR_MSG));
            }
        };
        // Each subject's error text is its type's name, so the recorded strings show which handler
        // got which message; no handler overridden here records TASK, so the list ends with three
        // entries.
        for (MessageType type : List.of(MessageType.MEDIA, MessageType.ASSET, MessageType.JOB, MessageType.TASK)) {
            MqMessage msg = injector.getInstance(AttributeMessageBuilder.class).subject(map(type.name())).build();
            // The MessageType property is added after building, so the four messages differ only
            // in it and in their error text.
            listener.onMessage(msg.set(MessageType.PROPERTY_NAME, type));
        }
        assertEquals(List.of("media MEDIA", "asset ASSET", "job JOB"), calls);
    }
}
