/*
 * Creates, reads, updates and deletes tasks held as attribute maps, each addressed by a numeric id
 * in /tasks/task-{id}. It also searches tasks with paged filter queries.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.ws.rest.domain.Collection;
import com.zalnodex.wf.ws.rest.domain.FilterExpression;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

import org.jboss.resteasy.annotations.Form;

@Path("/tasks")
public interface TasksRestClient {
    @POST
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap createTask(final AttributeMap attributeMap);

    @GET
    @Path("/task-{id}")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap getTask(@PathParam("id") long taskId);

    @PUT
    @Path("/task-{id}")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap updateTask(@PathParam("id") final long taskId, final AttributeMap attributeMap);

    @DELETE
    @Path("/task-{id}")
    void deleteTask(@PathParam("id") long taskId);

    @POST
    @Path("/filtered")
    @Consumes("application/vnd.zalnodex.filtercriteria-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-collection-v1+json")
    Collection<AttributeMap> getTasksByCriteria(@Form Collection.PagingParams pagingParams, FilterCriteria criteria);

    @POST
    @Path("/filtered")
    @Consumes("application/vnd.zalnodex.filterexpression-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-collection-v1+json")
    Collection<AttributeMap> getTasksByExpression(@Form Collection.PagingParams pagingParams, FilterExpression expression);

    /**
     * Marked deprecated. BpmsProcessesRestClient.createProcessInstance also starts process
     * instances, but under /bpms and with a Job as its result instead of an attribute map.
     */
    @Deprecated
    @POST
    @Path("/new-bpms-process-instance")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap createBpmsProcessInstance(AttributeMap procInstData);
}
