/*
 * Wraps the tasks REST proxy with task create, read, update, delete and paged search calls,
 * turning any failure into a RemoteException via TasksClient.expectRemoteException. getTask
 * returns null when the server answers 404. Updates send only the part of the task map chosen by
 * export().onlyDirty().shallow(), with the task id passed separately. The three map providers are
 * used only by createFilterCriteria, which builds a FilterCriteria whose filter and search slots
 * are each filled by its own provider call.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeMultiMap;
import com.zalnodex.wf.attributes.shared.AttributeRangeMap;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.client.internal.TasksRestClient;
import com.zalnodex.wf.ws.rest.domain.FilterExpression;

import java.util.ArrayList;

import javax.inject.Provider;

public class TaskApi {

    /**
     * Proxy through which every remote call in this class is made.
     */
    private TasksRestClient client;
    private Provider<AttributeRangeMap> rangeMapProvider;
    private Provider<AttributeMultiMap> multiMapProvider;
    private Provider<AttributeMap> mapProvider;

    public TaskApi(TasksRestClient client, Provider<AttributeMap> mapProvider, Provider<AttributeRangeMap> rangeMapProvider, Provider<AttributeMultiMap> multiMapProvider) {
        this.client = client;
        this.mapProvider = mapProvider;
        this.rangeMapProvider = rangeMapProvider;
        this.multiMapProvider = multiMapProvider;
    }

    public AttributeMap createTask(AttributeMap task) throws RemoteException {
        // The task must carry a state before the create request is sent. The returned value is
        // discarded because the call is made only for this check.
        task.requireAttribute(Attribute.TASK_STATE);
        try {
            return client.createTask(task);
        } catch (Throwable t) {
            throw TasksClient.expectRemoteException(t);
        }
    }

    public AttributeMap getTask(long taskId) throws RemoteException {
        try {
            return client.getTask(taskId);
        } catch (Throwable t) {
            RemoteException e = TasksClient.expectRemoteException(t);
            // Unboxes the status code so a missing task (404) maps to null, and every other status
            // is rethrown.
            if (e.getStatusCode().intValue() == 404) {
                return null;
            } else {
                throw e;
            }
        }
    }

    public AttributeMap updateTask(AttributeMap task) throws RemoteException {
        // The id is read from the map and passed as its own argument, and the body sent is the
        // view chosen by export().onlyDirty().shallow().
        Long taskId = task.requireAttribute(Attribute.TASK_ID);
        AttributeMap filtered = task.export().onlyDirty().shallow().asMap();
        try {
            return client.updateTask(taskId, filtered);
        } catch (Throwable t) {
            throw TasksClient.expectRemoteException(t);
        }
    }

    public void deleteTask(long taskId) throws RemoteException {
        try {
            client.deleteTask(taskId);
        } catch (Throwable t) {
            throw TasksClient.expectRemoteException(t);
        }
    }

    public FilterResult getTasks(FilterCriteria filterCritera, int pageSize, int rowOffset) throws RemoteException {
        try {
            com.zalnodex.wf.ws.rest.domain.Collection<AttributeMap> tasks
                    = client.getTasksByCriteria(new com.zalnodex.wf.ws.rest.domain.Collection.PagingParams(rowOffset, pageSize), filterCritera);
            FilterResult result = new FilterResult();
            result.setMatches(tasks.getItems());
            // The total comes from the paging row count, so it can be larger than the number of
            // matches returned for this one page.
            result.setTotalMatches(tasks.getPaging().getRowCount());
            return result;
        } catch (Throwable t) {
            throw TasksClient.expectRemoteException(t);
        }
    }

    public FilterResult getTasks(FilterExpression filterExpression, int pageSize, int rowOffset) throws RemoteException {
        try {
            com.zalnodex.wf.ws.rest.domain.Collection<AttributeMap> tasks =  client.getTasksByExpression(new com.zalnodex.wf.ws.rest.domain.Collection.PagingParams(rowOffset, pageSize),
                    filterExpression);
            FilterResult result = new FilterResult();
            result.setMatches(tasks.getItems());
            result.setTotalMatches(tasks.getPaging().getRowCount());
            return result;
        } catch (Throwable t) {
            throw TasksClient.expectRemoteException(t);
        }
    }
    
    public FilterCriteria createFilterCriteria() {
        FilterCriteria c = new FilterCriteria();

        // Each slot gets its own get() call instead of one shared instance, so filling one
        // equality, similarity, range or alternative map does not touch another.
        c.setFilterEqualities(mapProvider.get());
        c.setFilterSimilarities(mapProvider.get());
        c.setFilterRanges(rangeMapProvider.get());
        c.setFilterAlternatives(multiMapProvider.get());

        c.setSearchEqualities(mapProvider.get());
        c.setSearchSimilarities(mapProvider.get());
        c.setSearchRanges(rangeMapProvider.get());
        c.setSearchAlternatives(multiMapProvider.get());

        // Sort orders start as an empty mutable list that callers can add to.
        c.setSortOrders(new ArrayList<>());

        return c;
    }

    /**
     * Create and start a process instance in a bpms.
     */
    @Deprecated
    public AttributeMap createBpmsProcessInstance(AttributeMap map) throws RemoteException {
        try {
            return client.createBpmsProcessInstance(map);
        } catch (Throwable t) {
            throw TasksClient.expectRemoteException(t);
        }
    }
}
