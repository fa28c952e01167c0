/*
 * Lists the events that can trigger a notification, each with a lowercase compact code as its
 * stored form. The constructor checks every code against COMPACT_MAXLENGTH while the enum
 * initializes, so an over-long code stops the class from loading instead of failing later when
 * stored.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.ManagedEnum;

/**
 * Events on which a notification may be triggered
 */
public enum NotificationEvent implements ManagedEnum {

  CLOSE_TASK("close_task"),
  CREATE_ASSET("create_asset"),
  CREATE_TASK("create_task"),
  NOTIFICATION_TEST("notification_test"),
  CANCEL_TASK("cancel_task"),
  JOB_DONE("job_done"),
  JOB_FAILED("job_failed"),
  REJECT_TASK("reject_task"),
  RESUME_TASK("resume_task"),
  SUSPEND_TASK("suspend_task"),
  UPDATE_ASSET("update_asset"),
  UPDATE_TASK("update_task"),
  DELETE_ASSET("delete_asset"),
  DELETE_TASK("delete_task"),
  DELIVERED("delivered"),
  HAS_MEDIA("has_media"),
  ERROR("error"),
  XFER_ERROR("xfer_error"),
  XFER_CANCEL("xfer_cancel"),
  TX_READY("tx_ready"),
  QC_PASS("qc_pass"),
  NOTIFICATION_FAIL("notification_fail"),
  REPORT_DONE("report_done");

  /**
   * Maximum length (in characters) of {@link #compact()}.
   */
  public static final int COMPACT_MAXLENGTH = 20;

  private final String compact;

  /**
   * A code over 20 characters throws IllegalStateException during enum setup. The longest codes
   * here, notification_test and notification_fail, are 17 characters.
   */
  private NotificationEvent(String compact) {
    if (compact.length() > COMPACT_MAXLENGTH) {
      throw new IllegalStateException("Compact value of UserAction." + name() + " exceeds maximum of " + COMPACT_MAXLENGTH
          + " characters; " + compact);
    }
    this.compact = compact;
  }

  @Override
  public String compact() {
    return compact;
  }

}
