/*
 * Names the kind of message carried in the ZalnodexMessageType property; toString gives the
 * lower-case name that is written, and parsing ignores case.
 */
package com.zalnodex.wf.mq.property;

import com.zalnodex.wf.mq.MqMessage;

import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;

public enum MessageType {

  ASSET, TASK, JOB, CONFIG, DISCUSSION, MEDIA, ARCHIVED, UNKNOWN_MEDIA, DUPLICATE_MEDIA,
  SEGMENTS, TRAFFIC, REPORT, NOTIFICATION, SUBTITLE_EXT, TASK_AUTO_CLOSE;

  public static final String PROPERTY_NAME = "ZalnodexMessageType";

  @Override
  public String toString() {
    return name().toLowerCase(Locale.ROOT);
  }

  /**
   * Returns null instead of throwing for null or unmatched text, e.g. "Task" gives TASK but
   * "tasks" gives null.
   */
  public static @Nullable MessageType fromString(final String value) {
    try {
      return valueOf(value.toUpperCase(Locale.ROOT));
    } catch (Exception ex) {
      return null;
    }
  }

  public static @Nullable MessageType fromMessage(final MqMessage message) {
    String str = message.get(PROPERTY_NAME);
    if (str == null) {
      return null;
    }
    return fromString(str);
  }

}
