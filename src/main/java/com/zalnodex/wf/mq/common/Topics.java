package com.zalnodex.wf.mq.common;

import com.zalnodex.wf.mq.MqDestination;

public class Topics {

    private Topics() {
    }

    /**
     * Task lifecycle topics; the asset group below follows the same create, update, delete
     * pattern.
     */
    public static final MqDestination TASK_CREATE = MqDestination.of("topic://zalnodex.task.create");
    public static final MqDestination TASK_UPDATE = MqDestination.of("topic://zalnodex.task.update");
    public static final MqDestination TASK_DELETE = MqDestination.of("topic://zalnodex.task.delete");
    public static final MqDestination ASSET_CREATE = MqDestination.of("topic://zalnodex.asset.create");
    public static final MqDestination ASSET_UPDATE = MqDestination.of("topic://zalnodex.asset.update");
    public static final MqDestination ASSET_DELETE = MqDestination.of("topic://zalnodex.asset.delete");
    /**
     * The job topic names end in start, update, fail, abort and done, which differ from the
     * constant names.
     */
    public static final MqDestination JOB_STARTED = MqDestination.of("topic://zalnodex.job.start");
    public static final MqDestination JOB_UPDATED = MqDestination.of("topic://zalnodex.job.update");
    /**
     * Deprecated; no other job topic here carries a delete name.
     */
    @Deprecated
    public static final MqDestination JOB_DELETED = MqDestination.of("topic://zalnodex.job.delete");
    public static final MqDestination JOB_FAILED = MqDestination.of("topic://zalnodex.job.fail");
    public static final MqDestination JOB_ABORT = MqDestination.of("topic://zalnodex.job.abort");
    public static final MqDestination JOB_DONE = MqDestination.of("topic://zalnodex.job.done");
    public static final MqDestination SEGMENT_SAVED = MqDestination.of("topic://zalnodex.segment.saved");
    public static final MqDestination CONFIG_UPDATE = MqDestination.of("topic://zalnodex.config.update");
    public static final MqDestination DISCUSSION_UPDATE = MqDestination.of("topic://zalnodex.discussion.update");
    public static final MqDestination ACTIVITY_PROGRESS = MqDestination.of("topic://zalnodex.activity.progress");
    public static final MqDestination REPORT_DONE = MqDestination.of("topic://zalnodex.report.done");
    public static final MqDestination FILE_MONITOR = MqDestination.of("topic://zalnodex.file.monitor");
    public static final MqDestination CHKSUM_MONITOR = MqDestination.of("topic://zalnodex.chksum.monitor");
    public static final MqDestination BULK = MqDestination.of("topic://zalnodex.bulk");
    public static final MqDestination ALERTS = MqDestination.of("topic://zalnodex.alerts");
    /**
     * The only constant whose topic name contains an underscore.
     */
    public static final MqDestination OPERATION_ENQUEUE_NOTIFICATION = MqDestination.of("topic://zalnodex.operation.enqueue_notification");
}
