/*
 * Base listener that routes each received message by its MessageType property to one of three
 * abstract handlers, for media, asset or job events, passing the message's attribute map;
 * subclasses supply the handlers.
 */
package com.zalnodex.wf.mq;

import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.mq.property.MessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Handles received MAM MQ messages.*/ 

public abstract class MamMqListener implements Mq.Listener {
    private static final Logger logger = LoggerFactory.getLogger(MamMqListener.class);

    @Override
    public void onMessage(MqMessage message) throws Throwable {
        MqContentType msgFormat = message.getType();
        MessageType msgType = MessageType.fromString(message.get(MessageType.PROPERTY_NAME));
        AttributeMap mamEvent = message.getSubject();
        // A message without an attribute map is logged and dropped without calling any handler.
        if (mamEvent == null) {
            logger.error("Got message of type {}, msgType {} with a NULL attribute map", msgFormat, msgType);
        } else {
            logger.info("Msg[{},{}] contents {} {}", msgFormat, msgType, mamEvent, mamEvent.toLongString());

            // Any other type, including whatever fromString yields for a missing property, is only
            // logged; exceptions from a handler propagate out of onMessage.
            if (msgType == MessageType.MEDIA) {
                onHasMediaEvent(mamEvent);
            } else if (msgType == MessageType.ASSET) {
                onMamAssetEvent(mamEvent);
            } else if (msgType == MessageType.JOB) {
                onMamJobEvent(mamEvent);
            } else {
                logger.error("Unsupported message type {}", msgType);
            }
        }
    }
    
    public abstract void onHasMediaEvent(AttributeMap mamEvent);
    public abstract void onMamAssetEvent(AttributeMap mamEvent);
    public abstract void onMamJobEvent(AttributeMap mamEvent);

}
