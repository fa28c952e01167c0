package com.zalnodex.wf.config.server;

import com.zalnodex.wf.attributes.server.AttributeMapMapper;
import com.zalnodex.wf.config.shared.Config;

/**
 * This interface defines Config-implementation mappings.
 */
public interface ConfigMapper extends AttributeMapMapper {

    /**
     * Answers an externally serialized representation of the specified Config.
     */
    public String serializeConfig( Config config );

    /**
     * Deserializes the specified externally serialized Config and answers it.
     */
    public Config deserializeConfig( String encoded );
}
