/*
 * Declares the HTTP calls for asset resources under /assets, from creation and lookup through
 * deletion, markers, reports and media jobs. Most calls address an asset by the segment
 * asset-{type}-{id}, where type and id are separate arguments joined by a hyphen. Lookup by site
 * identifier uses site-asset-{type}-{siteId} instead. Asset attributes travel as attribute maps.
 * Job requests (conform, transfer, transcode, import, move) each post their own request type, and
 * all but the move get a Job back. Each method fixes its request and response media types by
 * annotation.
 */
package com.zalnodex.wf.ws.client.internal;

import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.FileFormatInfo;
import com.zalnodex.wf.attributes.shared.type.Marker;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;
import com.zalnodex.wf.ws.rest.domain.Collection;
import com.zalnodex.wf.ws.rest.domain.ConformRequest;
import com.zalnodex.wf.ws.rest.domain.ImportRequest;
import com.zalnodex.wf.ws.rest.domain.Job;
import com.zalnodex.wf.ws.rest.domain.MoveMediaRequest;
import com.zalnodex.wf.ws.rest.domain.TechReport;
import com.zalnodex.wf.ws.rest.domain.TranscodeRequest;
import com.zalnodex.wf.ws.rest.domain.TransferRequest;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;

import java.util.Set;

@Path("/assets")
public interface AssetsRestClient {
    @POST
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap createAsset(final AttributeMap assetAttrs);

    @GET
    @Path("/asset-{type}-{id}")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap getAsset(@PathParam("type") final AssetType type,
                          @PathParam("id") final String assetId);

    /**
     * Looks the asset up by its site identifier on a path of its own, so getAssetBySiteId and
     * getAsset resolve to different paths even when given equal strings.
     */
    @GET
    @Path("/site-asset-{type}-{siteId}")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap getAssetBySiteId(@PathParam("type") final AssetType assetType,
                                  @PathParam("siteId") final String siteAssetId);

    /**
     * Returns a collection of attribute maps, one per child, and sends the types set as the types
     * query parameter.
     */
    @GET
    @Path("/asset-{type}-{id}/children")
    @Produces("application/vnd.zalnodex.attributemap-collection-v1+json")
    Collection<AttributeMap> getAssetChildren(@PathParam("type") AssetType assetType,
                                              @PathParam("id") String id,
                                              @QueryParam("types") final Set<AssetType> types);

    @PUT
    @Path("/asset-{type}-{id}")
    @Consumes("application/vnd.zalnodex.attributemap-v1+json")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap updateAsset(@PathParam("type") final AssetType assetType,
                             @PathParam("id") final String assetId,
                             final AttributeMap assetAttrs);

    /**
     * The grace period is a primitive int, so it always has a value: passing 0 sends
     * grace-period=0 rather than leaving the parameter out. The response is the asset's attribute
     * map.
     */
    @DELETE
    @Path("/asset-{type}-{id}")
    @Produces("application/vnd.zalnodex.attributemap-v1+json")
    AttributeMap deleteAsset(@PathParam("type") final AssetType assetType,
                             @PathParam("id") final String assetId,
                             @QueryParam("grace-period") final int gracePeriod);    

    /**
     * Markers are read per revision, so the path needs three values: type, id and revisionId.
     */
    @GET
    @Path("/asset-{type}-{id}/revision-{revisionId}/markers")
    @Produces("application/vnd.zalnodex.marker-collection-v1+json")
    Collection<Marker> getMarkers(@PathParam("type") final AssetType assetType,
                                  @PathParam("id") final String assetId,
                                  @PathParam("revisionId") final String revisionId);

    @GET
    @Path("/asset-{type}-{id}/fileformat")
    @Produces("application/vnd.zalnodex.fileformatinfo-v1+json")
    FileFormatInfo getFileFormatInfo(@PathParam("type") final AssetType assetType,
                                     @PathParam("id") final String assetId);

    /**
     * Deletes only the /media subresource and returns no body, unlike deleteAsset, which answers
     * with an attribute map.
     */
    @DELETE
    @Path("/asset-{type}-{id}/media")
    void deleteAssetMedia(@PathParam("type") final AssetType assetType,
                          @PathParam("id") final String assetId);

    @GET
    @Path("/asset-{type}-{id}/tech-report")
    @Produces("application/vnd.zalnodex.techreport-v1+json")
    TechReport getTechReport(@PathParam("type") final AssetType assetType,
                             @PathParam("id") final String assetId);

    /**
     * QC messages come back as plain strings, in the same string-collection media type that
     * UsersRestClient.getUserGroups uses.
     */
    @GET
    @Path("/asset-{type}-{id}/qc-messages")
    @Produces("application/vnd.zalnodex.string-collection-v1+json")
    Collection<String> getQcMessages(@PathParam("type") final AssetType assetType,
                                              @PathParam("id") final String assetId);

    /**
     * Each job call POSTs to a path under /jobs named after the job kind and sends the request
     * type for that kind. Apart from moveMediaEssence, each returns the created Job.
     */
    @POST
    @Path("/asset-{type}-{id}/jobs/conforms")
    @Produces("application/vnd.zalnodex.job-v1+json")
    @Consumes("application/vnd.zalnodex.conformrequest-v1+json")
    Job requestConform(@PathParam("type") AssetType assetType,
                       @PathParam("id") String assetId,
                       ConformRequest request);

    @POST
    @Path("/asset-{type}-{id}/jobs/transfers")
    @Produces("application/vnd.zalnodex.job-v1+json")
    @Consumes("application/vnd.zalnodex.transferrequest-v1+json")
    Job requestTransfer(@PathParam("type") AssetType assetType,
                        @PathParam("id") String assetId,
                        TransferRequest request);

    /**
     * The template limits the type segment to upper-case letters and underscores with [A-Z_]+. The
     * two unmanaged-metadata paths do the same, while the other methods leave type unrestricted.
     */
    @POST
    @Path("/asset-{type:[A-Z_]+}-{id}/jobs/transcodes")
    @Produces("application/vnd.zalnodex.job-v1+json")
    @Consumes("application/vnd.zalnodex.transcoderequest-v1+json")
    Job requestTranscode(@PathParam("type") final AssetType assetType,
                         @PathParam("id") final String assetId,
                         final TranscodeRequest request);

    @POST
    @Path("/asset-{type}-{id}/jobs/media-imports")
    @Consumes("application/vnd.zalnodex.importrequest-v1+json")
    @Produces("application/vnd.zalnodex.job-v1+json")
    Job importFile(@PathParam("type") final AssetType assetType,
                   @PathParam("id") final String assetId,
                   final ImportRequest importRequest);

    /**
     * This is the one job call with no result: it posts the move request and gets no Job back.
     */
    @POST
    @Path("/asset-{type}-{id}/jobs/media-moves")
    @Consumes("application/vnd.zalnodex.movemediarequest-v1+json")
    void moveMediaEssence(@PathParam("type") final AssetType assetType,
                   @PathParam("id") final String assetId,
                   final MoveMediaRequest moveRequest);

    @GET
    @Path("/asset-{type:[A-Z_]+}-{id}/unmanaged-metadata")
    @Produces("application/vnd.zalnodex.unmanagedmetadata-v1+json")
    UnmanagedMetadata getUnmanagedMetadata(@PathParam("type") final AssetType assetType,
                                           @PathParam("id") final String assetId);

    /**
     * Sends the metadata by PUT to the same path that getUnmanagedMetadata reads, and returns the
     * server's version of it.
     */
    @PUT
    @Path("/asset-{type:[A-Z_]+}-{id}/unmanaged-metadata")
    @Consumes("application/vnd.zalnodex.unmanagedmetadata-v1+json")
    @Produces("application/vnd.zalnodex.unmanagedmetadata-v1+json")
    UnmanagedMetadata updateUnmanagedMetadata(@PathParam("type") final AssetType assetType,
                                              @PathParam("id") final String assetId,
                                              final UnmanagedMetadata unmanagedMetadata);
}
