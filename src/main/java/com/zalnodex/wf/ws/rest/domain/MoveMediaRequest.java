/*
 * Names the source asset, by its type and id, for moving media between assets; the destination is
 * not part of this object. It has a no-argument constructor plus setters for frameworks that build
 * the object and then fill it, and a two-argument constructor for direct use.
 */
package com.zalnodex.wf.ws.rest.domain;

import com.zalnodex.wf.attributes.shared.type.AssetType;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Request to move media between assets")
public class MoveMediaRequest
{
    /**
     * "required = true" only documents the field. Neither constructor nor any setter rejects a
     * null.
     */
    @Schema(description = "Type of source asset", required = true)
    private AssetType srcAssetType;
    @Schema(description = "Identifier of source asset", required = true)
    private String srcAssetId;

    /**
     * Leaves both fields null until the setters are called.
     */
    public MoveMediaRequest()
    {
    }

    public MoveMediaRequest(AssetType srcAssetType, String srcAssetId)
    {
        this.srcAssetType = srcAssetType;
        this.srcAssetId = srcAssetId;
    }

    public AssetType getSrcAssetType()
    {
        return srcAssetType;
    }

    public void setSrcAssetType(final AssetType srcAssetType)
    {
        this.srcAssetType = srcAssetType;
    }

    public String getSrcAssetId()
    {
        return srcAssetId;
    }

    public void setSrcAssetId(final String srcAssetId)
    {
        this.srcAssetId = srcAssetId;
    }

    @Override
    public String toString()
    {
        // Prints the asset type and id with no field names, for example "MoveMediaRequest[null,
        // null]" when the object is empty.
        return "MoveMediaRequest[" + srcAssetType + ", " + srcAssetId + "]";
    }
}
