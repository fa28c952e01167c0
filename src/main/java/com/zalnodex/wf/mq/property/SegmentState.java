/*
 * Single-state enum for the ZalnodexSegmentState message property, written lower-case and parsed
 * back without regard to case.
 */
package com.zalnodex.wf.mq.property;

import com.zalnodex.wf.mq.MqMessage;

import java.util.Locale;

/** Standard set of Segment states */
public enum SegmentState {

  SAVED;

  public static final String PROPERTY_NAME = "ZalnodexSegmentState";

  @Override
  public String toString() {
    return name().toLowerCase();
  }

  public static SegmentState fromString(final String value) {
    try {
      return valueOf(value.toUpperCase(Locale.ROOT));
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * A missing property or unmatched text gives null rather than an exception.
   */
  public static SegmentState fromMessage(final MqMessage message) {
    String str = message.get(PROPERTY_NAME);
    if (str == null) {
      return null;
    }
    return fromString(str);
  }

}
