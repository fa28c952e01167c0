/*
 * Reads system information with a GET on /system/info. It records a client's details with a PUT to
 * /system/clients/client-{token}, which takes the token in the path and returns no body.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.ws.rest.domain.ClientInfo;
import com.zalnodex.wf.ws.rest.domain.SystemInfo;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

@Path("/system")
public interface SystemRestClient {
    @GET
    @Path("/info")
    @Produces("application/vnd.zalnodex.systeminfo-v1+json")
    SystemInfo getInfo();

    @PUT
    @Path("/clients/client-{token}")
    @Consumes("application/vnd.zalnodex.clientinfo-v1+json")
    void logClient(@PathParam("token") String token, ClientInfo info);
}
