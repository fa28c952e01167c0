/*
 * Fetches the currently active configuration with one GET on /configs/active, returning it as a
 * Config.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.config.shared.Config;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;

@Path("/configs")
public interface ConfigsRestClient {
    @GET
    @Path("/active")
    @Produces("application/vnd.zalnodex.config-v1+json")
    Config getActiveConfiguration();
}
