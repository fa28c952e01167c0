/*
 * Wraps two REST proxies so callers can read, create, update and delete segment lists, either
 * directly by id or site id or under an asset identified by type and id. Every call catches any
 * Throwable and passes it through TasksClient.expectRemoteException, so callers only see
 * RemoteException or an unchecked exception. The two lookup methods map a 404 status to a null
 * result instead of throwing.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.SegmentList;
import com.zalnodex.wf.attributes.shared.type.SegmentListList;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.client.internal.AssetSegmentsRestClient;
import com.zalnodex.wf.ws.client.internal.SegmentsRestClient;

public class SegmentApi {

	/**
	 * Serves the calls that address a segment list on its own, by segment list id or site id.
	 */
	private final SegmentsRestClient sClient;
	/**
	 * Serves the calls scoped to an asset: listing and creating segment lists for an asset type
	 * and id.
	 */
	private final AssetSegmentsRestClient asClient;
	
	public SegmentApi(SegmentsRestClient sClient, AssetSegmentsRestClient asClient) {
		this.sClient = sClient;
		this.asClient = asClient;
	}
	
    public SegmentListList getSegmentListsForAsset(AssetType assetType, String assetId) throws RemoteException {
    	try {
    		// The REST response arrives as a domain collection wrapper, and only its items are
    		// copied into the returned SegmentListList, so any paging data it carries is dropped.
    		com.zalnodex.wf.ws.rest.domain.Collection<SegmentList> slCol = asClient.getSegmentListsForAsset(assetType, assetId);

			SegmentListList sll = new SegmentListList();
			sll.addAll(slCol.getItems());
			return sll;

    	} catch (Throwable t) {
    		// expectRemoteException returns the first RemoteException found in the cause chain and
    		// itself throws anything else as an unchecked exception, so this throw only ever
    		// raises a RemoteException.
    		throw TasksClient.expectRemoteException(t);
    	}
    }
    
    public SegmentList getSegmentList(String segmentListId) throws RemoteException {
    	try {
    		return sClient.getSegmentList(segmentListId);
    	} catch (Throwable t) {
    		RemoteException e = TasksClient.expectRemoteException(t);
    		// A missing segment list yields null instead of an exception, while every other status
    		// is rethrown.
    		if (e.getStatusCode() == 404) {
    			return null;
    		} else {
    			throw e;
    		}
    	}
    }

    public SegmentList getSegmentListBySiteId(String siteId) throws RemoteException {
        try {
            return sClient.getSegmentListBySiteId(siteId);
        } catch (Throwable t) {
            RemoteException e = TasksClient.expectRemoteException(t);
            if (e.getStatusCode() == 404) {
                return null;
            } else {
                throw e;
            }
        }
    }

    public SegmentList createSegmentList(AssetType assetType, String assetId, SegmentList segmentList) throws RemoteException {
    	try {
    		return asClient.createSegmentList(assetType, assetId, segmentList);
    	} catch (Throwable t) {
    		throw TasksClient.expectRemoteException(t);
    	}
    }

    public void deleteSegmentList(String segmentListId) throws RemoteException {
    	try {
    		sClient.deleteSegmentList(segmentListId);
    	} catch (Throwable t) {
    		throw TasksClient.expectRemoteException(t);
    	}
    }

    public SegmentList updateSegmentList(String segmentListId, SegmentList segmentList) throws RemoteException {
    	try {
    		return sClient.updateSegmentList(segmentListId, segmentList);
    	} catch (Throwable t)  {
    		throw TasksClient.expectRemoteException(t);
    	}
    }
	
}
