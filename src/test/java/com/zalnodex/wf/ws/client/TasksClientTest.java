/*
 * Jobs of TasksClient against the stand-in Tasks service: setup and teardown, tasks, assets,
 * testPutMap, and server errors arriving as RemoteException with their cause chain.
 */
package com.zalnodex.wf.ws.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.StringList;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.client.internal.TestRestClient;

import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.ProcessingException;

import java.net.URL;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.Configurable;
import org.jboss.resteasy.client.jaxrs.engines.ApacheHttpClient43Engine;
import org.junit.jupiter.api.Test;

/**
 * Shares the TasksStandIn service and client from StandInTest; the first test builds its own
 * clients so that checking setup and teardown leaves the shared one untouched.
 */
class TasksClientTest extends StandInTest {

    @Test
    void setupChecksTokenAndTeardownReleases() throws Exception {
        TasksClient other = TasksClient.createTaskClient();
        // Setup checks the token against the server and throws SecurityException for a wrong one,
        // leaving the client uninitialised.
        assertThrows(SecurityException.class, () -> other.setup(standIn.baseUrl(), "WRONG:TOKEN"));
        assertFalse(other.isInitialized());
        other.setup(standIn.baseUrl(), TOKEN).teardown(); // a failed setup can be tried again

        TasksClient fresh = TasksClient.createTaskClient();
        assertFalse(fresh.isInitialized());
        // Teardown before setup throws, an empty token is refused, and an unreachable port
        // surfaces as the HTTP layer's ProcessingException.
        assertThrows(IllegalStateException.class, fresh::teardown);
        assertThrows(IllegalArgumentException.class, () -> fresh.setup(standIn.baseUrl(), ""));
        assertThrows(ProcessingException.class, () -> fresh.setup(new URL("http://localhost:1/tasks-ws"), TOKEN));

        TasksClient third = TasksClient.createTaskClient().setup(standIn.baseUrl(), TOKEN);
        // the engine keeps the client's timeouts
        HttpClient httpClient = ((ApacheHttpClient43Engine) third.target.getResteasyClient().httpEngine()).getHttpClient();
        // The socket timeout is one minute and the wait for a pooled connection is five minutes,
        // both given in milliseconds.
        assertEquals(60_000, ((Configurable) httpClient).getConfig().getSocketTimeout());
        assertEquals(300_000, ((Configurable) httpClient).getConfig().getConnectionRequestTimeout());
        // This task is read without being created here, so it has to exist already in the
        // service's data.
        assertEquals(55163L, (Long) third.taskApi().getTask(55163).getAttribute(Attribute.TASK_ID));
        third.teardown();
        assertFalse(third.isInitialized());
    }

    @Test
    void taskCreateGetUpdateDelete() throws Exception {
        TaskApi tasks = client.taskApi();
        // A task created without any attributes is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> tasks.createTask(client.createAttributeMap()));

        AttributeMap created = tasks.createTask(client.createAttributeMap()
                .setAttribute(Attribute.TASK_STATE, TaskState.OPEN)
                .setAttribute(Attribute.TASK_LIST_ID, "ingest"));
        Long id = created.getAttribute(Attribute.TASK_ID);

        AttributeMap task = tasks.getTask(id);
        assertEquals("ingest", task.getAttribute(Attribute.TASK_LIST_ID));
        // Dirty flags are cleared before the state changes; after the update, the list id must
        // still be unchanged on the server.
        task.clearDirty();
        task.setAttribute(Attribute.TASK_STATE, TaskState.REJECTED);
        AttributeMap updated = tasks.updateTask(task);
        assertEquals(TaskState.REJECTED, updated.getAttribute(Attribute.TASK_STATE));
        assertEquals("ingest", tasks.getTask(id).getAttribute(Attribute.TASK_LIST_ID));

        tasks.deleteTask(id);
        // getTask returns null for a deleted task, while a second delete throws with status 404
        // and keeps the JAX-RS NotFoundException as its cause.
        assertNull(tasks.getTask(id));
        RemoteException e = assertThrows(RemoteException.class, () -> tasks.deleteTask(id));
        assertEquals(404, e.getStatusCode());
        assertInstanceOf(NotFoundException.class, e.getCause());
    }

    @Test
    void assetCreateGetUpdateDeleteChildren() throws Exception {
        AssetApi assets = client.assetApi();
        AttributeMap episode = assets.createAsset(client.createAttributeMap()
                .setAttribute(Attribute.ASSET_TYPE, AssetType.EPISODE)
                .setAttribute(Attribute.ASSET_TITLE, "Pilot"));
        String episodeId = episode.getAttribute(Attribute.ASSET_ID);
        AttributeMap item = assets.createAsset(client.createAttributeMap()
                .setAttribute(Attribute.ASSET_TYPE, AssetType.ITEM)
                .setAttribute(Attribute.ASSET_PARENT_ID, episodeId));
        String itemId = item.getAttribute(Attribute.ASSET_ID);
        assets.createAsset(client.createAttributeMap()
                .setAttribute(Attribute.ASSET_TYPE, AssetType.SUBITEM)
                .setAttribute(Attribute.ASSET_PARENT_ID, episodeId));

        List<AttributeMap> children = assets.getAssetChildren(AssetType.EPISODE, episodeId, AssetType.ITEM);
        assertEquals(List.of(itemId), children.stream().map(c -> c.getAttribute(Attribute.ASSET_ID)).toList());
        // The SUBITEM child makes two children in all, while filtering by ITEM returns only the
        // item.
        assertEquals(2, assets.getAssetChildren(AssetType.EPISODE, episodeId).size());

        AttributeMap got = assets.getAsset(AssetType.ITEM, itemId);
        got.clearDirty();
        got.setAttribute(Attribute.ASSET_TITLE, "Pilot, part 1");
        assets.updateAsset(got);
        AttributeMap again = assets.getAsset(AssetType.ITEM, itemId);
        assertEquals("Pilot, part 1", again.getAttribute(Attribute.ASSET_TITLE));
        assertEquals(episodeId, again.getAttribute(Attribute.ASSET_PARENT_ID));
        // Fetching the item under the wrong asset type returns null.
        assertNull(assets.getAsset(AssetType.EPISODE, itemId));

        // deleteAsset returns the asset it removed.
        assertEquals(itemId, assets.deleteAsset(AssetType.ITEM, itemId).getAttribute(Attribute.ASSET_ID));
        assertNull(assets.getAsset(AssetType.ITEM, itemId));
    }

    @Test
    void putMapRoundTrip() throws Exception {
        StringList channels = new StringList();
        channels.add("FOX");
        AttributeMap map = client.createAttributeMap()
                .setAttribute(Attribute.TASK_ID, 7L)
                .setAttribute(Attribute.TASK_STATE, TaskState.OPEN)
                .setAttribute(Attribute.CHANNELS, channels);
        // testPutMap sends the map and returns what the server read back; the attribute set, the
        // Long id and the StringList must all survive the round trip.
        AttributeMap echoed = client.testPutMap(map);
        assertEquals(map.getAttributeSet(), echoed.getAttributeSet());
        assertEquals(7L, (Long) echoed.getAttribute(Attribute.TASK_ID));
        assertEquals(channels, echoed.getAttribute(Attribute.CHANNELS));
    }

    @Test
    void serverErrorArrivesAsRemoteExceptionWithCauseChain() {
        // The proxy for the test resource is called directly, so the raw throwable is handed to
        // expectRemoteException instead of going through the client's own API classes.
        Throwable t = assertThrows(Throwable.class, () -> client.target.proxy(TestRestClient.class).alwaysThrowException());
        RemoteException e = TasksClient.expectRemoteException(t);
        assertEquals(500, e.getStatusCode());
        // The message is the server exception's class and message; its cause chain is rebuilt on
        // the client down to the nested cause, keeping the server-side stack trace.
        assertEquals("java.lang.IllegalStateException: Thrown as asked", e.getMessage());
        assertInstanceOf(IllegalStateException.class, e.getCause());
        assertInstanceOf(UnsupportedOperationException.class, e.getCause().getCause());
        assertTrue(e.getCause().getStackTrace()[0].getClassName().endsWith("StandInResources$Test"));
    }
}
