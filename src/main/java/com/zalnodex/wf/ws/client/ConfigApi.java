/*
 * Reads the active configuration through ConfigsRestClient, turning any failure into the
 * RemoteException returned by TasksClient.expectRemoteException.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.client.internal.ConfigsRestClient;

public class ConfigApi {
  private ConfigsRestClient client;

  public ConfigApi(ConfigsRestClient client) {
    this.client = client;
  }

  public Config getConfiguration() throws RemoteException {
    try {
      return client.getActiveConfiguration();
    } catch (Throwable t) { throw TasksClient.expectRemoteException(t); }
  }
}
