/*
 * Lists the request kinds carried in the ZalnodexTrafficRequestType message property; toString
 * gives the lower-case name, e.g. "put_wf_response", which fromString maps back regardless of
 * case.
 */
package com.zalnodex.wf.mq.property;

import com.zalnodex.wf.mq.MqMessage;

import java.util.Locale;

public enum TrafficRequestType {

  PUT_SEGMENTATION, NEW_VERSION, PUT_VERSION, GET_VERSION, GET_SCHEDULE, NEW_ORDER, UPDATE_ORDER,
  PUT_WF_RESPONSE, PUT_EXPORT_SIDECAR;

  public static final String PROPERTY_NAME = "ZalnodexTrafficRequestType";

  @Override
  public String toString() {
    return name().toLowerCase();
  }

  public static TrafficRequestType fromString(final String value) {
    try {
      return valueOf(value.toUpperCase(Locale.ROOT));
    } catch (Exception ex) {
      return null;
    }
  }

  /**
   * Null means the property was absent or held text matching no constant.
   */
  public static TrafficRequestType fromMessage(final MqMessage message) {
    String str = message.get(PROPERTY_NAME);
    if (str == null) {
      return null;
    }
    return fromString(str);
  }

}
