package com.zalnodex.wf.attributes.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.zalnodex.wf.attributes.shared.AttributeMap;

public interface AttributeMapMapper {

    String serialize(Object obj);

    AttributeMap deserialize(String json);

    <T> T deserialize(Class<T> type, String json);

    <T> T deserialize(TypeReference<T> type, String json);

    /**
     * Allow the serializer to write internal attribute values (those with internal=true
     * in their description); otherwise they are omitted.
     */
    void allowInternalAttributes(boolean allow);

}
