/*
 * Fetches one user's groups with a GET on /users/user-{username}/groups and returns them as a
 * collection of strings.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.ws.rest.domain.Collection;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

@Path("/users")
public interface UsersRestClient {
    @GET
    @Path("/user-{username}/groups")
    @Produces("application/vnd.zalnodex.string-collection-v1+json")
    Collection<String> getUserGroups(@PathParam("username") String username);
}
