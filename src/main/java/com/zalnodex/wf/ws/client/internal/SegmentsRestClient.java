/*
 * Reads, replaces and deletes one segment list by its own id under /segments, or reads one by its
 * site identifier. No call here creates a list; AssetSegmentsRestClient.createSegmentList does
 * that under an asset's path.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.attributes.shared.type.SegmentList;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

@Path("/segments")
public interface SegmentsRestClient {
    @GET
    @Path("/segmentlist-{id}")
    @Produces("application/vnd.zalnodex.segmentlist-v1+json")
    SegmentList getSegmentList(@PathParam("id") String listId);

    /**
     * Here the site id follows a slash, as in /site-segmentlist/{siteId}, unlike the hyphenated
     * segmentlist-{id} form.
     */
    @GET
    @Path("/site-segmentlist/{siteId}")
    @Produces("application/vnd.zalnodex.segmentlist-v1+json")
    SegmentList getSegmentListBySiteId(@PathParam("siteId") String siteId);

    @DELETE
    @Path("/segmentlist-{id}")
    void deleteSegmentList(@PathParam("id") String listId);

    @PUT
    @Path("/segmentlist-{id}")
    @Consumes("application/vnd.zalnodex.segmentlist-v1+json")
    @Produces("application/vnd.zalnodex.segmentlist-v1+json")
    SegmentList updateSegmentList(@PathParam("id") String listId, final SegmentList segmentList);
}
