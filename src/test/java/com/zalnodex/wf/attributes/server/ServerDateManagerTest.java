/*
 * Checks ServerDateManager's parsers and formatters for several date shapes: ISO with T or a
 * space, dd/MM/yyyy:HH:mm:ss, yyyy-MM-dd and compact yyyyMMdd. Unknown shapes give null. It also
 * covers xs:dateTime, duration seconds and conversion to and from XMLGregorianCalendar.
 */
package com.zalnodex.wf.attributes.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.ParseException;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ServerDateManagerTest {

    @Test
    void parseAndFormatCommonShapes() throws ParseException {
        Date date = ServerDateManager.parseCommonDate("2011-06-17T10:20:44");
        assertEquals("2011-06-17 10:20:44", ServerDateManager.formatTimestamp(date));
        assertEquals(date, ServerDateManager.parseCommonDate("2011-06-17 10:20:44"));
        assertEquals(date, ServerDateManager.parseCommonDate("17/06/2011:10:20:44"));
        assertEquals("20110617", ServerDateManager.formatYYYYMMDDDate(ServerDateManager.parseCommonDate("2011-06-17")));
        assertEquals("2011-06-17", ServerDateManager.formatYYYY_MM_DDDate(ServerDateManager.parseCommonDate("20110617")));
        // A shape that is not recognised returns null here instead of throwing.
        assertNull(ServerDateManager.parseCommonDate("June 17"));
        assertNull(ServerDateManager.parseCommonDateBadBecomesNull(null));

        assertEquals("2011-06-17T10:20:44Z", ServerDateManager.formatXsDateTimeAsUtc(ServerDateManager.parseXsDateTimeFromUtc("2011-06-17T10:20:44Z")));
        // Without the trailing Z the UTC parser gives null, so the zone marker is required.
        assertNull(ServerDateManager.parseXsDateTimeFromUtc("2011-06-17T10:20:44"));
        // The +05:30 offset is removed to reach UTC: 10:20:44 minus 5h30m is 04:50:44.
        assertEquals(ServerDateManager.parseXsDateTimeFromUtc("2011-06-17T04:50:44Z"),
                ServerDateManager.parseXSDateTimeWithHhMmTz("2011-06-17T10:20:44+05:30"));
        // A difference of -2999 ms is reported as -2, so seconds are truncated toward zero, not
        // floored to -3.
        assertEquals(-2, ServerDateManager.getDurationSeconds(date, new Date(date.getTime() - 2999)));
        assertEquals(date, ServerDateManager.fromXmlGregorianCalendar(ServerDateManager.toXMLGregorianCalendar(date)));
    }
}
