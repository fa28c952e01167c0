/*
 * Tests Timecode parsing, SMPTE formatting and frame arithmetic. With colon separators, the
 * asserts imply 25 frames per second: one hour plus 10 frames is 90010 frames. A ';' before the
 * frame field selects drop-frame at the NTSC rate.
 */
package com.zalnodex.wf.attributes.shared.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalnodex.wf.attributes.shared.type.Timecode.StandardFramerates;

import org.junit.jupiter.api.Test;

class TimecodeTest {

    @Test
    void parseFormatAndArithmetic() {
        Timecode tc = Timecode.parse("01:00:00:10");
        // 25 * 3600 + 10 = 90010 frames.
        assertEquals(25 * 3600 + 10, tc.toFrames());
        assertEquals("01:00:00:10", tc.toSmpte());
        // 10 + 20 = 30 frames, which carries one second and leaves 5: 01:00:01:05.
        assertEquals("01:00:01:05", tc.plus(20).toSmpte());
        // 10 - 15 frames borrows a second, leaving 20 frames in the previous second: 00:59:59:20.
        assertEquals("00:59:59:20", tc.minus(Timecode.parse("00:00:00:15")).toSmpte());
        // 90010 / 25 = 3600.4 seconds.
        assertEquals(3600.4, tc.toSeconds(), 1e-9);
        // Subtracting more frames than the timecode holds throws instead of going negative.
        assertThrows(RuntimeException.class, () -> Timecode.parse("00:00:05").minus(126));
    }

    @Test
    void dropFrameIsChosenBySeparator() {
        Timecode df = Timecode.parse("00:01:00;02");
        assertEquals(StandardFramerates.NTSC.fps(), df.fps(), 1e-9);
        // 00:01:00;00 and ;01 are skipped labels in drop-frame, so ;02 is the 1800th frame.
        assertEquals(1800, df.toFrames());
        assertEquals("00:01:00;02", df.toSmpte());
        // One frame back from ;02 crosses the skipped labels, so it lands on 00:00:59;29.
        assertEquals("00:00:59;29", df.minus(1).toSmpte());
        // An empty frame field is refused.
        assertThrows(RuntimeException.class, () -> Timecode.parse("00:00:00:"));
    }
}
