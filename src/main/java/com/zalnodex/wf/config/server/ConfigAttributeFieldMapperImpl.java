package com.zalnodex.wf.config.server;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeFieldMapper;
import com.zalnodex.wf.config.server.preset.ConfigPreset;

import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * This implementation of {@link AttributeFieldMapper} derives the field mapping from the primary configuration preset.
 */
public class ConfigAttributeFieldMapperImpl implements AttributeFieldMapper {

    private final ConfigPreset preset;

    private Map<String,Attribute> fieldMap = null;

    /**
     * Initializes a new instance to use the specified configuration preset.
     */
    @Inject
    public ConfigAttributeFieldMapperImpl( ConfigPreset preset ) {
        this.preset = preset;
    }

    /**
     * Answers the field-to-attribute mapping from the current configuration, for internal caching.
     */
    public synchronized Map<String,Attribute> getFieldMap() {
        if (fieldMap == null) {
            fieldMap = preset.build().getFields().stream()
                .collect(Collectors.toMap(f -> f.getId(), f -> f.getAttribute()));
        }
        return fieldMap;
    }

    @Override
    public Attribute getAttribute( String fieldId )
        throws NullPointerException, IllegalArgumentException
    {
        if (fieldId == null) { throw new NullPointerException("Expected non-null fieldId"); }

        Attribute attribute = getFieldMap().get(fieldId);
        if (attribute == null) {
            throw new IllegalArgumentException("No field configured with id " + fieldId);
        }
        return attribute;
    }
}
