/*
 * Handles business-process instances under /bpms. A process is started by name and returns a Job.
 * An instance id is then used to read, replace the data of, or delete that instance. Listing
 * filters the instances of one named process by an attribute map of criteria.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.ws.rest.domain.Job;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

import java.util.Collection;

@Path("/bpms")
public interface BpmsProcessesRestClient {

    @POST
    @Path("/process-{name}")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.job-v1+json")
    Job createProcessInstance(@PathParam("name") final String processName,
                              final AttributeMap processData);

    @PUT
    @Path("/instance-{id}")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    void updateProcessInstance(@PathParam("id") final String processInstanceId,
                               final AttributeMap processData);

    @DELETE
    @Path("/instance-{id}")
    void deleteProcessInstance(@PathParam("id") String processInstanceId);

    @GET
    @Path("/instance-{id}")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap getProcessInstanceData(@PathParam("id") final String processInstanceId);

    /**
     * Listing is a POST because the criteria travel in the body. The result is a
     * java.util.Collection, not the domain Collection used by the other clients in this package.
     */
    @POST
    @Path("/process-{name}/filtered")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-collection-v1+json")
    Collection<AttributeMap> listProcessInstances(@PathParam("name") String processName, final AttributeMap criteria);
}
