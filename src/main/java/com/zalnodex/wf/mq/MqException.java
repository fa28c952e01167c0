/*
 * Checked exception for messaging failures, always created with a message and cause.
 */
package com.zalnodex.wf.mq;

public class MqException extends Exception {
    private static final long serialVersionUID = -8743684842946646966L;

    public MqException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
