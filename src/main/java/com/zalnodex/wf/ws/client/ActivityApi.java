/*
 * Thin facade over ActivitiesRestClient for running site activities and named site functions. Any
 * Throwable from the REST client is handed to TasksClient.expectRemoteException, and the
 * RemoteException it returns is thrown, so callers only see RemoteException.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.client.internal.ActivitiesRestClient;

public class ActivityApi
{
	private final ActivitiesRestClient client;
	
	public ActivityApi(ActivitiesRestClient client) {
		this.client = client;
	}
	
	public AttributeMap performSiteActivity(AttributeMap attributes) throws RemoteException {
		// This check runs before the try block, so anything requireAttribute throws for a missing
		// SITE_ACTIVITY_ID reaches the caller directly and is not converted.
		attributes.requireAttribute(Attribute.SITE_ACTIVITY_ID);
	    try {
			return client.performSiteActivity(attributes);
		} catch(Throwable t) { throw TasksClient.expectRemoteException(t); }
	}

	public AttributeMap performSiteFunction(String name, AttributeMap attributes) throws RemoteException {
    	// Unlike performSiteActivity, no attribute is required before the call.
    	try {
			return client.performSiteFunction(name, attributes);
		} catch(Throwable t) { throw TasksClient.expectRemoteException(t); }
	}
	
}
