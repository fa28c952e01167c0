/*
 * Checks that the injected AttributeMapMapper turns an AttributeMap into JSON and back with no
 * loss, including nested value types: a segment list with timecodes, rich text, a search view and
 * a managed folder holding a file. It also checks that a ValueHolder around an enum nested in
 * AttributeMultiMap survives a plain Jackson ObjectMapper round trip. A third test checks that
 * date-only and zone-less date strings are accepted on read. JUnit builds a new instance for each
 * test, so each test gets its own injector and mapper.
 */
package com.zalnodex.wf.attributes.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeMultiMap;
import com.zalnodex.wf.attributes.shared.ValueHolder;
import com.zalnodex.wf.attributes.shared.type.ManagedFile;
import com.zalnodex.wf.attributes.shared.type.ManagedFolder;
import com.zalnodex.wf.attributes.shared.type.RichText;
import com.zalnodex.wf.attributes.shared.type.SearchView;
import com.zalnodex.wf.attributes.shared.type.Segment;
import com.zalnodex.wf.attributes.shared.type.SegmentList;
import com.zalnodex.wf.attributes.shared.type.Timecode;

import java.util.Date;

import org.junit.jupiter.api.Test;

class JacksonAttributeMapMapperImplTest {

    /**
     * The first test takes its AttributeMap from this same injector rather than using new, so the
     * map and the mapper are built with the same AttributesModule bindings.
     */
    private final Injector injector = Guice.createInjector(new AttributesModule());
    private final AttributeMapMapper mapper = injector.getInstance(AttributeMapMapper.class);

    @Test
    void attributeMapRoundTripsThroughJson() {
        AttributeMap map = injector.getInstance(AttributeMap.class);
        // The 123 ms in this timestamp make the equality check fail if serialization drops
        // milliseconds.
        map.setAttribute(Attribute.ASSET_DELETED, new Date(1308306044123L));
        Segment segment = new Segment();
        segment.setNumber(1);
        segment.setTitle("Opening");
        segment.setIn(Timecode.parse("10:00:00:00"));
        segment.setDuration(Timecode.parse("00:00:30:12"));
        SegmentList segments = new SegmentList();
        segments.setId("list-1");
        segments.getEntries().add(segment);
        map.setAttribute(Attribute.SEGMENTATION_LIST, segments);
        map.setAttribute(Attribute.ARCHIVE_RICH_NOTES, new RichText("<p>Archived <b>twice</b></p>"));
        map.setAttribute(Attribute.SEARCH_VIEW, new SearchView());
        ManagedFolder folder = new ManagedFolder("storage-1", "jobs/17");
        ManagedFile file = new ManagedFile();
        file.setPath("scripts/cue.txt");
        file.setFilename("cue.txt");
        file.setSize(1234);
        // Unlike ASSET_DELETED, this date has no millisecond part, so both whole-second and
        // sub-second dates are covered.
        file.setCreated(new Date(1308306044000L));
        folder.getFiles().add(file);
        map.setAttribute(Attribute.MANAGED_FOLDER_1, folder);

        String json = mapper.serialize(map);
        AttributeMap back = mapper.deserialize(json);

        // The JSON is passed as the assertion message, so a failure prints the serialized text.
        assertEquals(map, back, json);
        ManagedFolder folderBack = back.getAttribute(Attribute.MANAGED_FOLDER_1);
        // lookupFile with a directory and a name finds the file stored under path scripts/cue.txt,
        // while a lookup by the bare filename finds nothing, so lookups go by the full path.
        assertEquals(file, folderBack.lookupFile("scripts", "cue.txt").orElseThrow());
        assertTrue(folderBack.lookupFile("cue.txt").isEmpty());
    }

    @Test
    void valueHolderOfANestedClassReadsBack() throws Exception {
        // No module is registered on this ObjectMapper, so ValueHolder has to read back with
        // Jackson's default handling alone, not through AttributeMapMapper.
        ObjectMapper objectMapper = new ObjectMapper();
        ValueHolder holder = new ValueHolder(AttributeMultiMap.Inclusivity.EXCLUSIVE);
        assertEquals(holder, objectMapper.readValue(objectMapper.writeValueAsString(holder), ValueHolder.class));
    }

    @Test
    void shortDateStringsAreRead() {
        // Two shapes are read: a date with no time, and a date-time with no zone.
        AttributeMap back = mapper.deserialize("{\"asset_deleted\":\"2011-06-17\",\"asset_updated\":\"2011-06-17T10:20:44\"}");
        // The expected values come from DateUtil, so whatever zone it assumes applies to both
        // sides; a date-only string must equal midnight of that day.
        assertEquals(com.zalnodex.wf.attributes.shared.DateUtil.parseDateString("2011-06-17T00:00:00"), back.getAttribute(Attribute.ASSET_DELETED));
        assertEquals(com.zalnodex.wf.attributes.shared.DateUtil.parseDateString("2011-06-17T10:20:44"), back.getAttribute(Attribute.ASSET_UPDATED));
    }
}
