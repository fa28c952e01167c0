/*
 * Holds QC event names with their counts in a map that is created once, is never null, and has no
 * setter.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashMap;
import java.util.Map;

@Schema(description = "Technical report")
public class TechReport
{
    @Schema(description = "QC event/count pairs", required = true)
    private final Map<String, Integer> events = new HashMap<>();

    /**
     * Returns the live map; callers add or change counts on it directly.
     */
    public Map<String, Integer> getEvents()
    {
        return events;
    }
}
