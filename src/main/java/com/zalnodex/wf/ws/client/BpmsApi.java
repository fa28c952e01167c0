/*
 * Client facade over BpmsProcessesRestClient for creating, signalling, deleting, reading and
 * listing process instances. Each method makes one REST call inside a try and turns any Throwable
 * into the RemoteException returned by TasksClient.expectRemoteException. Create returns just the
 * job id, and the update carries its signal inside the attribute map instead of as a separate
 * parameter.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.BpmsSignal;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.client.internal.BpmsProcessesRestClient;
import com.zalnodex.wf.ws.rest.domain.Job;

import java.util.Collection;

public class BpmsApi
{
	private final BpmsProcessesRestClient client;

	public BpmsApi(BpmsProcessesRestClient client)
	{
		this.client = client;
	}

	public String createProcessInstance(String processDefinitionName, AttributeMap args) throws RemoteException
	{
		try
		{
			Job job = client.createProcessInstance(processDefinitionName, args);
			// Only the job id is returned, and the rest of the Job is dropped.
			return job.getJobId();
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public void updateProcessInstance(String procInstId, BpmsSignal signal, AttributeMap args) throws RemoteException
	{
		try
		{
			// The signal is placed in args under Attribute.BPMS_SIGNAL, and the value setAttribute
			// returns is what gets sent. A null args fails inside the try and is converted as
			// well.
			client.updateProcessInstance(procInstId, args.setAttribute(Attribute.BPMS_SIGNAL, signal));
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public void deleteProcessInstance(String procInstId) throws RemoteException
	{
		try
		{
			client.deleteProcessInstance(procInstId);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public AttributeMap getProcessInstanceData(String procInstId) throws RemoteException
	{
		try
		{
			return client.getProcessInstanceData(procInstId);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}

	public Collection<AttributeMap> listProcessInstances(String processDefinitionName, AttributeMap attributes) throws RemoteException
	{
		try
		{
			// The filter attributes and the definition name are forwarded as given, and the
			// client's collection is returned as it comes.
			return client.listProcessInstances(processDefinitionName, attributes);
		}
		catch (Throwable t)
		{
			throw TasksClient.expectRemoteException(t);
		}
	}
}
