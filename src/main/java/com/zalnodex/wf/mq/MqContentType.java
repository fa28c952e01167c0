/*
 * Wraps a message content type string, created only through of(), which rejects null and empty
 * values; equality and hashing follow the string exactly.
 */
package com.zalnodex.wf.mq;

import com.google.common.base.Preconditions;

import jakarta.validation.constraints.NotNull;

public final class MqContentType {
    private String type;
    
    private MqContentType(String type) {
        this.type = type;
    }
    
    public String type() {
        return type;
    }
    
    public static MqContentType of(@NotNull String type) {
        Preconditions.checkNotNull(type, "Null type is not allowed");
        Preconditions.checkArgument(!type.isEmpty(), "Empty type is not allowed");
        return new MqContentType(type);
    }
    
    @Override
    public boolean equals(Object peer) {
        if (peer == null || peer.getClass() != MqContentType.class)
            return false;
        return type.equals(((MqContentType) peer).type);
    }
    
    @Override
    public int hashCode() {
        return type.hashCode();
    }
    
    @Override
    public String toString() {
        // Example: type json prints as [json].
        return "[" + type + "]";
    }
}
