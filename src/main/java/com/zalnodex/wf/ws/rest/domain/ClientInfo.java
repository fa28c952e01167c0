/*
 * Names the client library and the application that uses it, as sent by TasksClient.setup when it
 * logs in to the Tasks service. Every field is a nullable string stored as given.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Client information")
public class ClientInfo
{
    @Schema(description = "Name of the client library")
    private String clientName;
    @Schema(description = "Version of the client library")
    private String clientVersion;
    @Schema(description = "Name of the application using the client")
    private String appName;
    @Schema(description = "Version of the application using the client")
    private String appVersion;

    public String getClientName()
    {
        return clientName;
    }

    public void setClientName(String clientName)
    {
        this.clientName = clientName;
    }

    public String getClientVersion()
    {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion)
    {
        this.clientVersion = clientVersion;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }

    @Override
    public String toString()
    {
        return "ClientInfo[" + clientName + ", " + clientVersion + ", " + appName + ", " + appVersion + "]";
    }
}
