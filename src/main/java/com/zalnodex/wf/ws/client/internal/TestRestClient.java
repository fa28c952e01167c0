/*
 * Calls three endpoints under /test: a GET that returns an attribute map, and a PUT that sends one
 * and gets one back. The third is a POST to /test/exception with no body and no result.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.attributes.shared.AttributeMap;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;

@Path("/test")
public interface TestRestClient {
    @GET
    @Path("/task")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap alwaysReturnTask();

    @PUT
    @Path("/task")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap putMap(final AttributeMap attributeMap);

    @POST
    @Path("/exception")
    void alwaysThrowException();
}
