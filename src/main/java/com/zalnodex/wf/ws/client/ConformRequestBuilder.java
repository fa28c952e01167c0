package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.ws.rest.domain.ConformRequest;

/**
 * Fluent builder that fills one ConformRequest. The string setters store an empty string as null,
 * so "" and an unset field look the same.
 */
public class ConformRequestBuilder
{
	private ConformRequest request;
	
	public ConformRequestBuilder() {
		this.request = new ConformRequest();
	}

	public ConformRequestBuilder destType(String destType)
	{
		// For example, destType("") stores null, while destType(" ") is stored unchanged because
		// only an exact empty string matches.
		if( "".equals(destType))
			destType = null;
		request.setDestType(destType);
		return this;
	}

	public ConformRequestBuilder destName(String destName)
	{
		if( "".equals(destName))
			destName = null;
		request.setDestName(destName);
		return this;
	}

	public ConformRequestBuilder filename(String filename)
	{
		if( "".equals(filename))
			filename = null;
		request.setFilename(filename);
		return this;
	}

	public ConformRequestBuilder destAssetType(AssetType destAssetType)
	{
		if( "".equals(destAssetType))
			destAssetType = null;
		request.setDestAssetType(destAssetType);
		return this;
	}

	public ConformRequestBuilder destAssetId(String destAssetId)
	{
		if( "".equals(destAssetId))
			destAssetId = null;
		request.setDestAssetId(destAssetId);
		return this;
	}
	
	/**
	 * Package-private and returns the same instance on every call, so setters called after build
	 * still change a request that was already handed out.
	 */
	ConformRequest build() {
		return request;
	}
}
