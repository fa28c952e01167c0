/*
 * Declares the HTTP calls under /activities: both POST an attribute map and get an attribute map
 * back. Request and response bodies use the same attribute-map JSON media type.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.attributes.shared.AttributeMap;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

@Path("/activities")
public interface ActivitiesRestClient {
    @POST
    @Path("/site")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap performSiteActivity(final AttributeMap request);

    /**
     * The name argument is put into the path, so performSiteFunction("x", map) posts to
     * /activities/function/x.
     */
    @POST
    @Path("/function/{name}")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap performSiteFunction(@PathParam("name") final String name,
                                     final AttributeMap request);
}
