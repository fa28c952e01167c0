/*
 * Thin wrapper over UsersRestClient that returns a user's group names as a Set.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.client.internal.UsersRestClient;

import java.util.HashSet;
import java.util.Set;

public class UserApi {
    private UsersRestClient client;

    public UserApi(UsersRestClient client) {
        this.client = client;
    }

    /**
     * Copying the items into a HashSet drops duplicate group names. Any Throwable, including
     * unchecked ones, goes through TasksClient.expectRemoteException, and its result is thrown.
     */
    public Set<String> getUserGroups(String username) throws RemoteException {
        try {
            return new HashSet<String>(client.getUserGroups(username).getItems());
        } catch (Throwable t) {
            throw TasksClient.expectRemoteException(t);
        }
    }
}
