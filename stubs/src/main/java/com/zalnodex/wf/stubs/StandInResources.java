/*
 * The resources of the plain stand-in of the Tasks web service (a host, not part of this code; see
 * TasksStandIn): one class per *RestClient interface of ws/client/internal, each implementing its
 * interface, so the paths, media types and parameters are the client's own. They keep tasks and
 * assets in memory, starting from the data file, and answer from what they store.
 */
package com.zalnodex.wf.stubs;

import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.FileFormatInfo;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.Marker;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;
import com.zalnodex.wf.siteconfig.Artifacts;
import com.zalnodex.wf.siteconfig.Authenticator;
import com.zalnodex.wf.ws.client.internal.AssetsRestClient;
import com.zalnodex.wf.ws.client.internal.SystemRestClient;
import com.zalnodex.wf.ws.client.internal.TasksRestClient;
import com.zalnodex.wf.ws.client.internal.TestRestClient;
import com.zalnodex.wf.ws.rest.domain.ClientInfo;
import com.zalnodex.wf.ws.rest.domain.Collection;
import com.zalnodex.wf.ws.rest.domain.ConformRequest;
import com.zalnodex.wf.ws.rest.domain.FilterExpression;
import com.zalnodex.wf.ws.rest.domain.ImportRequest;
import com.zalnodex.wf.ws.rest.domain.Job;
import com.zalnodex.wf.ws.rest.domain.MoveMediaRequest;
import com.zalnodex.wf.ws.rest.domain.SystemInfo;
import com.zalnodex.wf.ws.rest.domain.TechReport;
import com.zalnodex.wf.ws.rest.domain.TranscodeRequest;
import com.zalnodex.wf.ws.rest.domain.TransferRequest;

import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.ServerErrorException;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public class StandInResources
{
    private final NavigableMap<Long, AttributeMap> tasks = new ConcurrentSkipListMap<>();
    private final Map<String, AttributeMap> assets = new ConcurrentHashMap<>();
    private final Map<String, ClientInfo> clients = new ConcurrentHashMap<>();
    /** The next id given to a task, asset or job; above every id of the data file. */
    private final AtomicLong nextId = new AtomicLong(1);
    private final Authenticator authenticator;

    StandInResources(TasksStandIn.Data data, Injector injector)
    {
        this.authenticator = injector.getInstance(Authenticator.class);
        for (AttributeMap task : data.tasks)
        {
            tasks.put(task.requireAttribute(Attribute.TASK_ID), task);
        }
        for (AttributeMap asset : data.assets)
        {
            assets.put(key(asset.requireAttribute(Attribute.ASSET_TYPE), asset.requireAttribute(Attribute.ASSET_ID)), asset);
            nextId.accumulateAndGet(Long.parseLong(asset.requireAttribute(Attribute.ASSET_ID)) + 1, Math::max);
        }
        if (!tasks.isEmpty())
        {
            nextId.accumulateAndGet(tasks.lastKey() + 1, Math::max);
        }
    }

    Set<Object> all()
    {
        return new HashSet<>(List.of(new Tasks(), new Assets(), new Test(), new SystemInfos()));
    }

    private static String key(AssetType type, String id)
    {
        return type.name() + "-" + id;
    }

    private static <T> T found(T value, String what)
    {
        if (value == null)
        {
            throw new NotFoundException(what + " not found");
        }
        return value;
    }

    private static ServerErrorException notYet()
    {
        return new ServerErrorException("Not in the stand-in", 501);
    }

    public class Tasks implements TasksRestClient
    {
        @Override
        public AttributeMap createTask(AttributeMap task)
        {
            long id = nextId.getAndIncrement();
            tasks.put(id, task.setAttribute(Attribute.TASK_ID, id));
            return task;
        }

        @Override
        public AttributeMap getTask(long taskId)
        {
            return found(tasks.get(taskId), "Task " + taskId);
        }

        @Override
        public AttributeMap updateTask(long taskId, AttributeMap changes)
        {
            AttributeMap task = getTask(taskId);
            task.putAll(changes);
            return task.setAttribute(Attribute.TASK_ID, taskId);
        }

        @Override
        public void deleteTask(long taskId)
        {
            found(tasks.remove(taskId), "Task " + taskId);
        }

        @Override
        public Collection<AttributeMap> getTasksByCriteria(Collection.PagingParams pagingParams, FilterCriteria criteria)
        {
            throw notYet();
        }

        @Override
        public Collection<AttributeMap> getTasksByExpression(Collection.PagingParams pagingParams, FilterExpression expression)
        {
            throw notYet();
        }

        @Override
        public AttributeMap createBpmsProcessInstance(AttributeMap procInstData)
        {
            throw notYet();
        }
    }

    public class Assets implements AssetsRestClient
    {
        @Override
        public AttributeMap createAsset(AttributeMap asset)
        {
            String id = String.valueOf(nextId.getAndIncrement());
            assets.put(key(asset.requireAttribute(Attribute.ASSET_TYPE), id), asset.setAttribute(Attribute.ASSET_ID, id));
            return asset;
        }

        @Override
        public AttributeMap getAsset(AssetType type, String assetId)
        {
            return found(assets.get(key(type, assetId)), "Asset " + key(type, assetId));
        }

        @Override
        public AttributeMap getAssetBySiteId(AssetType type, String siteAssetId)
        {
            throw notYet();
        }

        @Override
        public Collection<AttributeMap> getAssetChildren(AssetType assetType, String id, Set<AssetType> types)
        {
            getAsset(assetType, id);
            return Collection.of(assets.values().stream()
                    .filter(a -> id.equals(a.getAttribute(Attribute.ASSET_PARENT_ID)))
                    .filter(a -> types == null || types.isEmpty() || types.contains(a.getAttribute(Attribute.ASSET_TYPE)))
                    .collect(Collectors.toList()));
        }

        @Override
        public AttributeMap updateAsset(AssetType assetType, String assetId, AttributeMap changes)
        {
            AttributeMap asset = getAsset(assetType, assetId);
            asset.putAll(changes);
            return asset;
        }

        @Override
        public AttributeMap deleteAsset(AssetType assetType, String assetId, int gracePeriod)
        {
            return found(assets.remove(key(assetType, assetId)), "Asset " + key(assetType, assetId));
        }

        @Override
        public Collection<Marker> getMarkers(AssetType assetType, String assetId, String revisionId)
        {
            throw notYet();
        }

        @Override
        public FileFormatInfo getFileFormatInfo(AssetType assetType, String assetId)
        {
            throw notYet();
        }

        @Override
        public void deleteAssetMedia(AssetType assetType, String assetId)
        {
            throw notYet();
        }

        @Override
        public TechReport getTechReport(AssetType assetType, String assetId)
        {
            throw notYet();
        }

        @Override
        public Collection<String> getQcMessages(AssetType assetType, String assetId)
        {
            throw notYet();
        }

        @Override
        public Job requestConform(AssetType assetType, String assetId, ConformRequest request)
        {
            throw notYet();
        }

        @Override
        public Job requestTransfer(AssetType assetType, String assetId, TransferRequest request)
        {
            throw notYet();
        }

        @Override
        public Job requestTranscode(AssetType assetType, String assetId, TranscodeRequest request)
        {
            throw notYet();
        }

        @Override
        public Job importFile(AssetType assetType, String assetId, ImportRequest importRequest)
        {
            throw notYet();
        }

        @Override
        public void moveMediaEssence(AssetType assetType, String assetId, MoveMediaRequest moveRequest)
        {
            throw notYet();
        }

        @Override
        public UnmanagedMetadata getUnmanagedMetadata(AssetType assetType, String assetId)
        {
            throw notYet();
        }

        @Override
        public UnmanagedMetadata updateUnmanagedMetadata(AssetType assetType, String assetId, UnmanagedMetadata unmanagedMetadata)
        {
            throw notYet();
        }
    }

    public class Test implements TestRestClient
    {
        /** Answers the stored task of lowest id. */
        @Override
        public AttributeMap alwaysReturnTask()
        {
            return found(tasks.isEmpty() ? null : tasks.firstEntry().getValue(), "Any task");
        }

        @Override
        public AttributeMap putMap(AttributeMap attributeMap)
        {
            return attributeMap;
        }

        @Override
        public void alwaysThrowException()
        {
            throw new IllegalStateException("Thrown as asked", new UnsupportedOperationException("Cause of the thrown exception"));
        }
    }

    public class SystemInfos implements SystemRestClient
    {
        @Override
        public SystemInfo getInfo()
        {
            SystemInfo info = new SystemInfo();
            info.setTime(new Date());
            info.setServerVersion(Artifacts.getArtifact("com.zalnodex.wf", "tasks-ws-client").version());
            return info;
        }

        /** Checks the token against the site-config's api.accounts and records the client. */
        @Override
        public void logClient(String token, ClientInfo info)
        {
            authenticator.auth(token);
            clients.put(token, info);
        }
    }
}
