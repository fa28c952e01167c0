/*
 * Non-instantiable holder of the content types set on messages; MqMessage picks its parser by
 * comparing against ATTRIBUTES, ATTRIBUTE_PAIRS and SEGMENTS.
 */
package com.zalnodex.wf.mq.common;

import com.zalnodex.wf.mq.MqContentType;

public class ContentTypes {

    private ContentTypes() {
    }

    public static final MqContentType ATTRIBUTES = MqContentType.of("zalnodex#attributes");
    public static final MqContentType ATTRIBUTE_PAIRS = MqContentType.of("zalnodex#attribute-pairs");
    public static final MqContentType BULK_OPERATIONS = MqContentType.of("zalnodex#bulk-operations");
    public static final MqContentType SEGMENTS = MqContentType.of("zalnodex#segmentlist");
    public static final MqContentType EMAIL = MqContentType.of("zalnodex#email");
    
    /**
     * These two use a different prefix from the types above.
     */
    public static final MqContentType SYNC_VERSION = MqContentType.of("traffic#syncversion");
    public static final MqContentType SYNC_ALL_SCHEDULES = MqContentType.of("traffic#sync_all_schedules");
}
