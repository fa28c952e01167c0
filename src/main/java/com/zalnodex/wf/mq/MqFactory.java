/*
 * Creates an Mq client from a messaging configuration.
 */
package com.zalnodex.wf.mq;

import com.zalnodex.wf.siteconfig.MqConfig;

public interface MqFactory {
    Mq create(MqConfig config);
}
