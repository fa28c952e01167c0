/*
 * Client facade over AssetsRestClient for asset create, read, update and delete, media import,
 * move and delete, markers, format info and job-creating requests such as conform, transfer and
 * transcode. Each method forwards one REST call and unwraps the transport object it gets back: a
 * job id, a Collection's items or a report's events. Any Throwable from the client is passed to
 * TasksClient.expectRemoteException and the RemoteException it returns is thrown. The two lookup
 * methods instead return null on a 404 status.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.FileFormatInfo;
import com.zalnodex.wf.attributes.shared.type.Marker;
import com.zalnodex.wf.attributes.shared.type.MarkerList;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.client.internal.AssetsRestClient;
import com.zalnodex.wf.ws.rest.domain.Collection;
import com.zalnodex.wf.ws.rest.domain.ImportRequest;
import com.zalnodex.wf.ws.rest.domain.MoveMediaRequest;
import com.zalnodex.wf.ws.rest.domain.TransferRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AssetApi
{
	private final AssetsRestClient client;

	public AssetApi(AssetsRestClient client)
	{
		this.client = client;
	}

	public AttributeMap createAsset(AttributeMap attributes) throws RemoteException
	{
		// Checked outside the try, so a failure from requireAttribute is not converted by
		// expectRemoteException.
		attributes.requireAttribute(Attribute.ASSET_TYPE);
		try
		{
			return client.createAsset(attributes);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public AttributeMap getAsset(AssetType assetType, String id) throws RemoteException
	{
		try
		{
			return client.getAsset(assetType, id);
		}
		catch (Throwable t)
		{
			RemoteException e = TasksClient.expectRemoteException(t);
			// The null check comes first because getStatusCode returns a boxed value; comparing a
			// null Integer with 404 would throw NullPointerException. A 404 means "not found" and
			// yields null; any other status, or none, is rethrown.
			if (e.getStatusCode() != null && e.getStatusCode() == 404)
				return null;
			else
				throw e;
		}
	}

	public AttributeMap getAssetBySiteId(AssetType assetType, String siteId) throws RemoteException
	{
		try
		{
			return client.getAssetBySiteId(assetType, siteId);
		}
		catch (Throwable t)
		{
			RemoteException e = TasksClient.expectRemoteException(t);
			// Same 404 handling as getAsset, but the lookup is by site id instead of asset id.
			if (e.getStatusCode() != null && e.getStatusCode() == 404)
				return null;
			else
				throw e;
		}
	}

	public List<AttributeMap> getAssetChildren(AssetType assetType, String id, AssetType... childTypes) throws RemoteException
	{
		// Collecting the varargs into a HashSet drops duplicate child types. Calling with no types
		// passes an empty set.
		HashSet<AssetType> set = new HashSet<AssetType>();
		set.addAll(Arrays.asList(childTypes));

		try
		{
			Collection<AttributeMap> collection = client.getAssetChildren(assetType, id, set);
			// Only the items are returned; any other data the Collection carries is discarded.
			return collection.getItems();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public AttributeMap updateAsset(AttributeMap attributes) throws RemoteException
	{
		// Both values are required before the try, so a missing ASSET_TYPE or ASSET_ID is not
		// converted by expectRemoteException. They become the request's type and id rather than
		// being read from the sent map.
		AssetType assetType = attributes.requireAttribute(Attribute.ASSET_TYPE);
		String id = attributes.requireAttribute(Attribute.ASSET_ID);

		// The map produced by the export chain, not attributes itself, is what goes to the server.
		AttributeMap filtered = attributes.export().onlyDirty().shallow().asMap();

		try
		{
			return client.updateAsset(assetType, id, filtered);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public AttributeMap deleteAsset(AssetType assetType, String id) throws RemoteException
	{
		// Delegates with a delay of 0 seconds.
		return deleteAsset(assetType, id, 0);
	}
	
	public AttributeMap deleteAsset(AssetType assetType, String id, int delayInSecondsBeforeDeleting) throws RemoteException
	{
		try
		{
			return client.deleteAsset(assetType, id, delayInSecondsBeforeDeleting);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public String importFile(AssetType assetType, String id, ImportRequestBuilder importRequestBuilder) throws RemoteException
	{
		try
		{
			// The builder is built inside the try, so anything build throws is converted as well.
			// Only the job id of the returned response is kept.
			return client.importFile(assetType, id, importRequestBuilder.build()).getJobId();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	/** @deprecated Use the ImportRequestBuilder variant of "importFile" instead. */
	@Deprecated
	public String importFile(AssetType assetType, String id, String store, String path) throws RemoteException
	{
		try
		{
			// Builds the request from store and path alone.
			return client.importFile(assetType, id, new ImportRequest(store, path)).getJobId();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	/** @deprecated Use the ImportRequestBuilder variant of "importFile" instead. */
	@Deprecated
	public String importFile(AssetType assetType, String id, String store, String path, String filename, String checksum, String size) throws RemoteException
	{
		try
		{
			// The final ImportRequest argument is passed as null.
			ImportRequest importRequest = new ImportRequest(store, path, filename, checksum, size, null);
			return client.importFile(assetType, id, importRequest).getJobId();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public void moveMediaEssence(AssetType srcAssetType, String srcId, AssetType destAssetType, String destId) throws RemoteException
	{
		try
		{
			// The destination type and id address the call, while the source asset travels inside
			// the MoveMediaRequest body, so the argument order differs from this method's
			// signature.
			client.moveMediaEssence(destAssetType, destId, new MoveMediaRequest(srcAssetType, srcId));
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public void deleteAssetMedia(AssetType assetType, String id) throws RemoteException
	{
		try
		{
			client.deleteAssetMedia(assetType, id);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public MarkerList getMarkers(AssetType assetType, String id, String revisionId) throws RemoteException
	{
		try
		{
			Collection<Marker> markers = client.getMarkers(assetType, id, revisionId);
			MarkerList list = new MarkerList();
			// The items are copied into a new MarkerList so the caller gets that type rather than
			// the transport Collection.
			list.addAll(markers.getItems());
			return list;
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public FileFormatInfo getFormatInfo(AssetType assetType, String id) throws RemoteException
	{
		try
		{
			return client.getFileFormatInfo(assetType, id);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	/**
	 * Requests a transfer of the asset to the given destination.
	 * 
	 * @deprecated Use TransferRequestBuilder to build a transfer request explicitly, then call the overloaded variant of "requestTransfer".
	 */
	@Deprecated
	public String requestHighresXfer(AssetType assetType, String id, String destination) throws RemoteException
	{
		try
		{
			// Sends a TransferRequest holding only the destination and returns the job id of the
			// created transfer.
			return client.requestTransfer(assetType, id, new TransferRequest(destination)).getJobId();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public String requestConform(AssetType assetType, String id, ConformRequestBuilder requestBuilder) throws RemoteException
	{
		try
		{
			return client.requestConform(assetType, id, requestBuilder.build()).getJobId();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public String requestTransfer(AssetType assetType, String id, TransferRequestBuilder requestBuilder) throws RemoteException
	{
		try
		{
			return client.requestTransfer(assetType, id, requestBuilder.build()).getJobId();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public String requestTranscode(AssetType assetType, String id, TranscodeRequestBuilder requestBuilder) throws RemoteException
	{
		try
		{
			return client.requestTranscode(assetType, id, requestBuilder.build()).getJobId();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public Map<String, Integer> getTechReport(AssetType assetType, String id) throws RemoteException
	{
		try
		{
			// Returns the report's event map, which is keyed by String with Integer values.
			return client.getTechReport(assetType, id).getEvents();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public List<String> getQcMessages(AssetType assetType, String id) throws RemoteException
	{
		try
		{
			Collection<String> qcMessages = client.getQcMessages(assetType, id);
			// As with getAssetChildren, only the Collection's items are returned.
			return qcMessages.getItems();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public UnmanagedMetadata getUnmanagedMetadata(AssetType assetType, String id) throws RemoteException
	{
		try
		{
			return client.getUnmanagedMetadata(assetType, id);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public UnmanagedMetadata updateUnmanagedMetadata(AssetType assetType, String id, UnmanagedMetadata unmanaged) throws RemoteException
	{
		try
		{
			return client.updateUnmanagedMetadata(assetType, id, unmanaged);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}
}
