/*
 * Reads and creates the segment lists of one asset under the class-level template
 * /assets/asset-{type}-{id}/segments. Because of that template, every method must receive both the
 * type and the id path values.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.SegmentList;
import com.zalnodex.wf.ws.rest.domain.Collection;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

@Path("/assets/asset-{type}-{id}/segments")
public interface AssetSegmentsRestClient {
    @GET
    @Produces("application/vnd.zalnodex.segmentlist-collection-v1+json")
    Collection<SegmentList> getSegmentListsForAsset(@PathParam("type") AssetType type,
                                                    @PathParam("id") String id);


    /**
     * Posts one segment list to the same collection path and returns the list as the server
     * answers it. It uses the single-list media type, not the collection type the GET uses.
     */
    @POST
    @Consumes("application/vnd.zalnodex.segmentlist-v1+json")
    @Produces("application/vnd.zalnodex.segmentlist-v1+json")
    SegmentList createSegmentList(@PathParam("type") AssetType type,
                                  @PathParam("id") String id,
                                  SegmentList list);
}
