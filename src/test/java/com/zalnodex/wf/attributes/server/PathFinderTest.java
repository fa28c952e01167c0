/*
 * Exercises PathFinder.find and findList on a root map that holds an AttributeMap and a plain
 * list. A path is a chain of slash-separated steps, and each step names a map key, an attribute
 * name or a bean property such as entries, title or number. A step may carry one or more bracketed
 * selectors: a zero-based index, or a property=value match with numbers bare and strings in single
 * quotes. A missing key or an unmatched selector gives null. An exception is thrown in three
 * cases: asking find for a list, an unclosed bracket, or an unknown property.
 */
package com.zalnodex.wf.attributes.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalnodex.wf.attributes.server.PathFinder.PathFinderException;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.Segment;
import com.zalnodex.wf.attributes.shared.type.SegmentList;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PathFinderTest {

    @Test
    void findWalksMapsNavigablesAndGetters() {
        SegmentList segments = new SegmentList();
        for (int i = 1; i <= 3; i++) {
            Segment segment = new Segment();
            segment.setNumber(i);
            // Only segment 2 gets a distinct title, so a match on number=2 ("middle") can be told
            // apart from index [2], which is the third entry ("part3").
            segment.setTitle(i == 2 ? "middle" : "part" + i);
            segments.getEntries().add(segment);
        }
        AttributeMap task = new AttributeMap();
        task.setAttribute(Attribute.SEGMENTATION_LIST, segments);
        Map<String, Object> root = Map.of("task", task, "tags", List.of("a", "b"));

        assertEquals("middle", PathFinder.find("task/SEGMENTATION_LIST/entries[number=2]/title", root));
        assertEquals("part3", PathFinder.find("task/SEGMENTATION_LIST/entries[2]/title", root));
        // The result is the Integer number field, so it compares equal to the int 3 after boxing.
        assertEquals(3, PathFinder.find("task/SEGMENTATION_LIST/entries[title='part3']/number", root));
        // Both selectors must hold, and they are applied one after the other to the same entries.
        assertEquals("part3", PathFinder.find("task/SEGMENTATION_LIST/entries[number=3][title='part3']/title", root));
        assertEquals("b", PathFinder.find("tags[1]", root));
        // No entry matches number=9, and the result is null rather than an exception.
        assertNull(PathFinder.find("task/SEGMENTATION_LIST/entries[number=9]/title", root));
        assertNull(PathFinder.find("missing/title", root));
        // findList returns the whole entries list, while find on the same path throws below.
        assertEquals(3, ((List<?>) PathFinder.findList("task/SEGMENTATION_LIST/entries", root)).size());

        assertThrows(PathFinderException.class, () -> PathFinder.find("task/SEGMENTATION_LIST/entries", root));
        assertThrows(PathFinderException.class, () -> PathFinder.find("task/SEGMENTATION_LIST/entries[x", root));
        assertThrows(PathFinderException.class, () -> PathFinder.find("task/SEGMENTATION_LIST/nosuch", root));
    }
}
