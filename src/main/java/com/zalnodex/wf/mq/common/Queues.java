package com.zalnodex.wf.mq.common;

import com.zalnodex.wf.mq.MqDestination;

public class Queues {

    private Queues() {
    }

    public static final MqDestination MAM_INCOMING = MqDestination.of("queue://zalnodex.mam.incoming");
    /**
     * Deprecated; MAM_INCOMING above is the non-deprecated incoming queue for the same area.
     */
    @Deprecated
    public static final MqDestination MAM_SITE_INCOMING = MqDestination.of("queue://zalnodex.site.mam.incomng");
    public static final MqDestination BACKUP = MqDestination.of("queue://zalnodex.backup");
    public static final MqDestination BPMS_EVENTS = MqDestination.of("queue://zalnodex.bpms.events");
    public static final MqDestination MAIL = MqDestination.of("queue://zalnodex.mail");
    public static final MqDestination TRAFFIC_DAEMON_REQUEST = MqDestination.of("queue://zalnodex.traffic.request");
    public static final MqDestination REPORTS = MqDestination.of("queue://zalnodex.reports");
    public static final MqDestination ANALYTICS = MqDestination.of("queue://zalnodex.analytics");
    public static final MqDestination NOTIFICATION = MqDestination.of("queue://zalnodex.notification");
}
