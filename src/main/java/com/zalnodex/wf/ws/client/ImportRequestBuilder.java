/*
 * Fluent builder for an ImportRequest that AssetApi.importFile sends to the server. Each setter
 * stores its value exactly as given, so unlike ConformRequestBuilder an empty string is not turned
 * into null.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.ws.rest.domain.ImportRequest;

public class ImportRequestBuilder
{
	private final ImportRequest request;

	public ImportRequestBuilder()
	{
		this.request = new ImportRequest();
	}

	public ImportRequestBuilder storage(String storage)
	{
		request.setStorage(storage);
		return this;
	}

	public ImportRequestBuilder filePath(String filePath)
	{
		request.setFilePath(filePath);
		return this;
	}

	public ImportRequestBuilder fileName(String fileName)
	{
		request.setFileName(fileName);
		return this;
	}

	public ImportRequestBuilder checksum(String checksum)
	{
		request.setChecksum(checksum);
		return this;
	}

	public ImportRequestBuilder fileSize(String fileSize)
	{
		request.setFileSize(fileSize);
		return this;
	}

	/**
	 * Boxed Integer, so null is accepted and stored.
	 */
	public ImportRequestBuilder priority(Integer priority)
	{
		request.setPriority(priority);
		return this;
	}

	public ImportRequestBuilder mediaType(String mediaType)
	{
		request.setMediaType(mediaType);
		return this;
	}

	/**
	 * Public, and returns the same instance on every call, so later setter calls also change
	 * requests built earlier.
	 */
	public ImportRequest build()
	{
		return request;
	}
}
