/*
 * Tests how AttributeMap converts values to and from strings, how each attribute is validated, how
 * a map falls back to an attached cache, and how AttributeMultiMap merges work, plus DateUtil
 * round trips. Values set from strings become the attribute's own type, such as an Integer for
 * ESCALATION_LEVEL or a Date for ASSET_DELETED. A value of the wrong class throws
 * ClassCastException, and a value out of range or of the wrong form throws
 * AttributeValidationException. The map field comes from a Guice injector and is rebuilt for each
 * test.
 */
package com.zalnodex.wf.attributes.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.inject.Guice;
import com.zalnodex.wf.attributes.server.AttributesModule;
import com.zalnodex.wf.attributes.shared.type.RichText;

import java.util.Date;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AttributeMapTest {

    private final AttributeMap map = Guice.createInjector(new AttributesModule()).getInstance(AttributeMap.class);

    @Test
    void valuesSetFromStringsReadBackAsStrings() {
        map.setAttributeFromString(Attribute.ASSET_ID, "A-17");
        map.setAttributeFromString(Attribute.ESCALATION_LEVEL, "42");
        map.setAttributeFromString(Attribute.ASSET_DELETED, "2011-06-17T10:20:44");

        assertEquals("A-17", map.getAttributeAsString(Attribute.ASSET_ID));
        assertEquals(Integer.valueOf(42), map.getAttribute(Attribute.ESCALATION_LEVEL));
        Date deleted = map.getAttribute(Attribute.ASSET_DELETED);
        // The date is compared by parsing its string form again, so the exact text that
        // getAttributeAsString gives for dates is not pinned.
        assertEquals(deleted, DateUtil.parseDateString(map.getAttributeAsString(Attribute.ASSET_DELETED)));

        // A blank string clears the attribute, and it reads back as null instead of spaces.
        map.setAttributeFromString(Attribute.ASSET_ID, "  ");
        assertNull(map.getAttribute(Attribute.ASSET_ID));
        // An unparseable date string throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> map.setAttributeFromString(Attribute.ASSET_DELETED, "17 June"));
    }

    @Test
    void validationRefusesWrongClassAndOutOfRangeValues() {
        // A Long is refused where an Integer is expected, even though both are numbers.
        assertThrows(ClassCastException.class, () -> map.setAttribute(Attribute.ESCALATION_LEVEL, 3L));
        assertThrows(ClassCastException.class, () -> map.setAttribute(Attribute.ARCHIVE_RICH_NOTES, "<b>x</b>"));
        map.setAttribute(Attribute.ARCHIVE_RICH_NOTES, new RichText("<b>x</b>"));

        // 100 is accepted while 101 and -1 are refused, and the high case reports
        // FailureType.TOO_HIGH.
        map.setAttribute(Attribute.ESCALATION_LEVEL, 100);
        AttributeValidationException high = assertThrows(AttributeValidationException.class, () -> map.setAttribute(Attribute.ESCALATION_LEVEL, 101));
        assertEquals(AttributeValidationException.FailureType.TOO_HIGH, high.getType());
        assertThrows(AttributeValidationException.class, () -> map.setAttribute(Attribute.ESCALATION_LEVEL, -1));

        // Three lowercase letters are accepted, while four letters or uppercase are refused; the
        // refused sets leave "eng" in place, as the last assert shows.
        map.setAttribute(Attribute.ASSET_LANGUAGE, "eng");
        assertThrows(AttributeValidationException.class, () -> map.setAttribute(Attribute.ASSET_LANGUAGE, "engl"));
        assertThrows(AttributeValidationException.class, () -> map.setAttribute(Attribute.ASSET_LANGUAGE, "EN"));
        assertEquals("eng", map.getAttribute(Attribute.ASSET_LANGUAGE));
    }

    @Test
    void requireReadsTheCacheAndMergedMultiMapsKeepTheirOwnSets() {
        // setAttribute returns the map, so the cache can be built and filled in one expression.
        AttributeMap cache = new AttributeMap().setAttribute(Attribute.ASSET_ID, "A-1");
        map.attachCache(cache);
        // The map itself holds no ASSET_ID in this test, so the value comes from the attached
        // cache; an attribute found in neither throws IllegalArgumentException.
        assertEquals("A-1", map.requireAttribute(Attribute.ASSET_ID));
        assertThrows(IllegalArgumentException.class, () -> map.requireAttribute(Attribute.ASSET_TITLE));

        AttributeMultiMap original = new AttributeMultiMap();
        AttributeMultiMap overrides = new AttributeMultiMap();
        overrides.addAsInclusion(Attribute.ASSET_ID, "A-2");
        AttributeMultiMap merged = AttributeMultiMap.merge(original, overrides);
        // The addition to merged does not show up in overrides, so merge gives the merged map its
        // own value sets instead of sharing those of its inputs.
        merged.addAsInclusion(Attribute.ASSET_ID, "A-3");
        assertEquals(Set.of("A-2"), overrides.getAttributeValues(Attribute.ASSET_ID));
        assertEquals(Set.of("A-2", "A-3"), merged.getAttributeValues(Attribute.ASSET_ID));
    }

    @Test
    void dateStringsRoundTrip() {
        Date now = new Date();
        // new Date() carries milliseconds, so this round trip holds only if formatDate keeps them.
        assertEquals(now, DateUtil.parseDateString(DateUtil.formatDate(now)));
        assertEquals(DateUtil.parseDateString("2011-06-17T00:00:00"), DateUtil.parseDateString("2011-06-17"));
        // 12:20:44 at +02:00 must equal 10:20:44 UTC, so the offset is applied when parsing.
        assertEquals(DateUtil.parseDateString("2011-06-17T10:20:44.000Z"), DateUtil.parseDateString("2011-06-17T12:20:44+02:00"));
        assertNull(DateUtil.parseDateString(null));
        // Month 13 and day 45 are refused, not rolled into a later date.
        assertThrows(IllegalArgumentException.class, () -> DateUtil.parseDateString("2011-13-45"));
    }
}
