/*
 * Carries the destination of a media conform request: destination type and name, requested file
 * name, and destination asset type and id. Fields start null and are filled through the
 * constructors or setters, and toString lists them in declaration order.
 */
package com.zalnodex.wf.ws.rest.domain;

import com.zalnodex.wf.attributes.shared.type.AssetType;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Request for a conform of media")
public class ConformRequest {

	@Schema(description = "Type of destination")
	private String destType;
	
	@Schema(description = "Name of the destination")
	private String destName;
	
	@Schema(description = "Requested name of destination file")
	private String filename;

	@Schema(description = "Type of destination asset")
	private AssetType destAssetType;

	@Schema(description = "Id of destination asset")
	private String destAssetId;

	/**
	 * Leaves every field null, for callers that fill the request through setters.
	 */
	public ConformRequest() {
		super();
	}
	
	public ConformRequest(String destName) {
		super();
		this.destName = destName;
	}

	/**
	 * Delegates to the name-only constructor first, so both type and name are set while the
	 * remaining fields stay null.
	 */
	public ConformRequest(String destType, String destName) {
		this(destName);
		this.destType = destType;
	}

	public String getDestType() {
		return destType;
	}

	public void setDestType(String destType) {
		this.destType = destType;
	}

	public String getDestName() {
		return destName;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public AssetType getDestAssetType() {
		return destAssetType;
	}

	public void setDestAssetType(AssetType destAssetType) {
		this.destAssetType = destAssetType;
	}

	public String getDestAssetId() {
		return destAssetId;
	}

	public void setDestAssetId(String destAssetId) {
		this.destAssetId = destAssetId;
	}

	@Override
	public String toString() {
		return "ConformRequest[" + destType + ", " + destName + ", " + filename + ", " + getDestAssetType() + ", " + getDestAssetId() + "]";
	}
}
