/*
 * Reads and writes the ZalnodexJobState message property, writing each state as its lower-case
 * name and parsing it back without regard to case.
 */
package com.zalnodex.wf.mq.property;

import com.zalnodex.wf.mq.MqMessage;

import java.util.Locale;

/** Standard set of job states */
public enum JobState {

  PENDING, DONE, STARTED, RUNNING, FAILED, ABORTED;

  public static final String PROPERTY_NAME = "ZalnodexJobState";

  @Override
  public String toString() {
    return name().toLowerCase(Locale.ROOT);
  }

  public static JobState fromString(final String value) {
    try {
      return valueOf(value.toUpperCase(Locale.ROOT));
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * A missing property and unrecognised text both give null, so callers cannot tell them apart.
   */
  public static JobState fromMessage(final MqMessage message) {
    String str = message.get(PROPERTY_NAME);
    if (str == null) {
      return null;
    }
    return fromString(str);
  }

}
