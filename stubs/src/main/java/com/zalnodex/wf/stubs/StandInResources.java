/*
 * The resources of the plain stand-in of the Tasks web service (a host, not part of this code; see
 * TasksStandIn): one class per *RestClient interface of ws/client/internal, each implementing its
 * interface, so the paths, media types and parameters are the client's own. They keep tasks,
 * assets, media, segment lists, process instances and requested jobs in memory, starting from the
 * data file, and answer from what they store. A search by FilterExpression runs the project's Eval
 * on each task: the task's attributes by name (TASK_STATE), the expression's objects with a "$"
 * before their name, as FilterExpression.registerObject documents ($_form.user).
 */
package com.zalnodex.wf.stubs;

import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.expr.Eval;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.FileFormatInfo;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.Marker;
import com.zalnodex.wf.attributes.shared.type.SegmentList;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;
import com.zalnodex.wf.config.server.ConfigMapper;
import com.zalnodex.wf.config.server.preset.ConfigPreset;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.siteconfig.Artifacts;
import com.zalnodex.wf.siteconfig.Authenticator;
import com.zalnodex.wf.siteconfig.SiteConfig;
import com.zalnodex.wf.ws.client.internal.ActivitiesRestClient;
import com.zalnodex.wf.ws.client.internal.AssetSegmentsRestClient;
import com.zalnodex.wf.ws.client.internal.AssetsRestClient;
import com.zalnodex.wf.ws.client.internal.BpmsProcessesRestClient;
import com.zalnodex.wf.ws.client.internal.ConfigsRestClient;
import com.zalnodex.wf.ws.client.internal.SegmentsRestClient;
import com.zalnodex.wf.ws.client.internal.SystemRestClient;
import com.zalnodex.wf.ws.client.internal.TasksRestClient;
import com.zalnodex.wf.ws.client.internal.TestRestClient;
import com.zalnodex.wf.ws.client.internal.UsersRestClient;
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

import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StandInResources
{
    private final NavigableMap<Long, AttributeMap> tasks = new ConcurrentSkipListMap<>();
    private final Map<String, AttributeMap> assets = new ConcurrentHashMap<>();
    /** Media of the assets by asset key: format info, markers, tech report and QC messages. */
    private final Map<String, TasksStandIn.Media> media = new ConcurrentHashMap<>();
    private final Map<String, SegmentList> segmentLists = new ConcurrentHashMap<>();
    /** Asset key of each segment list, by segment list id. */
    private final Map<String, String> segmentListAssets = new ConcurrentHashMap<>();
    private final Map<String, AttributeMap> processInstances = new ConcurrentHashMap<>();
    /** The request of each job asked for, by job id. */
    private final Map<String, Object> jobs = new ConcurrentHashMap<>();
    private final Map<String, List<String>> userGroups;
    private final Config config;
    private final ConfigMapper configMapper;
    /** The next id given to a task, asset or job; above every id of the data file. */
    private final AtomicLong nextId = new AtomicLong(1);
    private final Authenticator authenticator;

    StandInResources(TasksStandIn.Data data, Injector injector)
    {
        this.authenticator = injector.getInstance(Authenticator.class);
        this.userGroups = data.userGroups;
        this.media.putAll(data.media);
        this.configMapper = injector.getInstance(ConfigMapper.class);
        this.config = ((ConfigPreset) injector.getInstance(injector.getInstance(SiteConfig.class).getConfigDefaultPreset())).build();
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
        return new HashSet<>(List.of(new Tasks(), new Assets(), new Test(), new SystemInfos(), new Segments(), new AssetSegments(),
                new Users(), new Configs(), new Activities(), new Bpms()));
    }

    /** @return the request of the job of that id, as the stand-in received it */
    Object job(String jobId)
    {
        return jobs.get(jobId);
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

    private String newId()
    {
        return String.valueOf(nextId.getAndIncrement());
    }

    /** Records a job request for the asset, which must exist, and answers its new job id. */
    private Job newJob(AssetType type, String assetId, Object request)
    {
        asset(type, assetId);
        Job job = new Job(newId());
        jobs.put(job.getJobId(), request);
        return job;
    }

    /** @return whether the map holds each attribute of the equalities with an equal value */
    private static boolean matches(AttributeMap map, AttributeMap equalities)
    {
        return equalities == null || equalities.getAttributeSet().stream()
                .allMatch(a -> Objects.equals(map.getAttribute(a), equalities.getAttribute(a)));
    }

    private Collection<AttributeMap> page(Predicate<AttributeMap> filter, Collection.PagingParams paging)
    {
        List<AttributeMap> all = tasks.values().stream().filter(filter).collect(Collectors.toList());
        List<AttributeMap> page = all.stream().skip(paging.getRowOffset()).limit(paging.getPageSize()).collect(Collectors.toList());
        return Collection.of(page, paging, all.size());
    }

    private static boolean evaluate(FilterExpression expression, AttributeMap task)
    {
        Eval eval = new Eval();
        if (expression.getExpressionObjects() != null)
        {
            expression.getExpressionObjects().forEach((name, object) -> eval.registerObject("$" + name, object));
        }
        task.getAttributeSet().forEach(a -> eval.registerObject(a.name(), task.getAttribute(a)));
        try
        {
            return Boolean.TRUE.equals(eval.evaluate(expression.getExpression()));
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Cannot evaluate " + expression.getExpression(), e);
        }
    }

    private AttributeMap newProcessInstance(String processName, AttributeMap data)
    {
        String id = newId();
        processInstances.put(id, data.setAttribute(Attribute.BPMS_PROC, processName).setAttribute(Attribute.BPMS_INST, id));
        return data;
    }

    private AttributeMap asset(AssetType type, String assetId)
    {
        return found(assets.get(key(type, assetId)), "Asset " + key(type, assetId));
    }

    private TasksStandIn.Media media(AssetType type, String assetId)
    {
        return found(media.get(key(type, assetId)), "Media of " + key(type, assetId));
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
            return page(task -> matches(task, criteria.getFilterEqualities()), pagingParams);
        }

        @Override
        public Collection<AttributeMap> getTasksByExpression(Collection.PagingParams pagingParams, FilterExpression expression)
        {
            return page(task -> evaluate(expression, task), pagingParams);
        }

        @Override
        public AttributeMap createBpmsProcessInstance(AttributeMap procInstData)
        {
            return newProcessInstance(procInstData.requireAttribute(Attribute.BPMS_PROC), procInstData);
        }
    }

    @Path("/assets")
    public class Assets implements AssetsRestClient
    {
        @Override
        public AttributeMap createAsset(AttributeMap asset)
        {
            String id = newId();
            assets.put(key(asset.requireAttribute(Attribute.ASSET_TYPE), id), asset.setAttribute(Attribute.ASSET_ID, id));
            return asset;
        }

        @Override
        public AttributeMap getAsset(AssetType type, String assetId)
        {
            return asset(type, assetId);
        }

        /**
         * The client's path with the type's pattern, so that a site id may hold dashes (the
         * class's own @Path makes RESTEasy read this method's annotations).
         */
        @Override
        @GET
        @Path("/site-asset-{type:[A-Z_]+}-{siteId}")
        @Produces("application/vnd.zalnodex.attributemap-v1+json")
        public AttributeMap getAssetBySiteId(@PathParam("type") AssetType type, @PathParam("siteId") String siteAssetId)
        {
            return found(assets.values().stream()
                    .filter(a -> type == a.getAttribute(Attribute.ASSET_TYPE) && siteAssetId.equals(a.getAttribute(Attribute.ASSET_SITE_ID)))
                    .findFirst().orElse(null), "Asset of site id " + siteAssetId);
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
            return Collection.of(found(media(assetType, assetId).markers.get(revisionId), "Revision " + revisionId));
        }

        @Override
        public FileFormatInfo getFileFormatInfo(AssetType assetType, String assetId)
        {
            return found(media(assetType, assetId).formatInfo, "Format info of " + key(assetType, assetId));
        }

        @Override
        public void deleteAssetMedia(AssetType assetType, String assetId)
        {
            found(media.remove(key(assetType, assetId)), "Media of " + key(assetType, assetId));
        }

        @Override
        public TechReport getTechReport(AssetType assetType, String assetId)
        {
            return media(assetType, assetId).techReport;
        }

        @Override
        public Collection<String> getQcMessages(AssetType assetType, String assetId)
        {
            return Collection.of(media(assetType, assetId).qcMessages);
        }

        @Override
        public Job requestConform(AssetType assetType, String assetId, ConformRequest request)
        {
            return newJob(assetType, assetId, request);
        }

        @Override
        public Job requestTransfer(AssetType assetType, String assetId, TransferRequest request)
        {
            return newJob(assetType, assetId, request);
        }

        @Override
        public Job requestTranscode(AssetType assetType, String assetId, TranscodeRequest request)
        {
            return newJob(assetType, assetId, request);
        }

        @Override
        public Job importFile(AssetType assetType, String assetId, ImportRequest importRequest)
        {
            return newJob(assetType, assetId, importRequest);
        }

        @Override
        public void moveMediaEssence(AssetType assetType, String assetId, MoveMediaRequest moveRequest)
        {
            getAsset(assetType, assetId);
            TasksStandIn.Media moved = media(moveRequest.getSrcAssetType(), moveRequest.getSrcAssetId());
            media.remove(key(moveRequest.getSrcAssetType(), moveRequest.getSrcAssetId()));
            media.put(key(assetType, assetId), moved);
        }

        @Override
        public UnmanagedMetadata getUnmanagedMetadata(AssetType assetType, String assetId)
        {
            UnmanagedMetadata unmanaged = getAsset(assetType, assetId).getAttribute(Attribute.UNMANAGED_METADATA);
            return unmanaged != null ? unmanaged : UnmanagedMetadata.builder().build();
        }

        @Override
        public UnmanagedMetadata updateUnmanagedMetadata(AssetType assetType, String assetId, UnmanagedMetadata unmanagedMetadata)
        {
            getAsset(assetType, assetId).setAttribute(Attribute.UNMANAGED_METADATA, unmanagedMetadata);
            return unmanagedMetadata;
        }
    }

    public class AssetSegments implements AssetSegmentsRestClient
    {
        @Override
        public Collection<SegmentList> getSegmentListsForAsset(AssetType type, String id)
        {
            asset(type, id);
            return Collection.of(segmentLists.values().stream()
                    .filter(l -> key(type, id).equals(segmentListAssets.get(l.getId()))).collect(Collectors.toList()));
        }

        @Override
        public SegmentList createSegmentList(AssetType type, String id, SegmentList list)
        {
            asset(type, id);
            list.setId(newId());
            segmentLists.put(list.getId(), list);
            segmentListAssets.put(list.getId(), key(type, id));
            return list;
        }
    }

    /** Segment lists by id, or by site id: the ASSET_SITE_ID of their attribute map. */
    public class Segments implements SegmentsRestClient
    {
        @Override
        public SegmentList getSegmentList(String listId)
        {
            return found(segmentLists.get(listId), "Segment list " + listId);
        }

        @Override
        public SegmentList getSegmentListBySiteId(String siteId)
        {
            return found(segmentLists.values().stream()
                    .filter(l -> l.getAttributeMap() != null && siteId.equals(l.getAttributeMap().getAttribute(Attribute.ASSET_SITE_ID)))
                    .findFirst().orElse(null), "Segment list of site id " + siteId);
        }

        @Override
        public void deleteSegmentList(String listId)
        {
            found(segmentLists.remove(listId), "Segment list " + listId);
        }

        @Override
        public SegmentList updateSegmentList(String listId, SegmentList segmentList)
        {
            getSegmentList(listId);
            segmentList.setId(listId);
            segmentLists.put(listId, segmentList);
            return segmentList;
        }
    }

    public class Users implements UsersRestClient
    {
        @Override
        public Collection<String> getUserGroups(String username)
        {
            return Collection.of(found(userGroups.get(username), "User " + username));
        }
    }

    /** The configuration built from the site-config's config.defaultpreset. */
    public class Configs implements ConfigsRestClient
    {
        @Override
        public Config getActiveConfiguration()
        {
            return config;
        }
    }

    /** The same configuration where RestConfigLoader reads it: rest/config beside the API. */
    @Path("/config")
    public class RestConfig
    {
        @GET
        @Produces("application/json;charset=UTF-8")
        public String getConfig()
        {
            return configMapper.serializeConfig(config);
        }
    }

    /** Site activities and functions are the real service's site code: the answer is the request. */
    public class Activities implements ActivitiesRestClient
    {
        @Override
        public AttributeMap performSiteActivity(AttributeMap request)
        {
            return request;
        }

        @Override
        public AttributeMap performSiteFunction(String name, AttributeMap request)
        {
            return request;
        }
    }

    public class Bpms implements BpmsProcessesRestClient
    {
        @Override
        public Job createProcessInstance(String processName, AttributeMap processData)
        {
            return new Job(newProcessInstance(processName, processData).getAttribute(Attribute.BPMS_INST));
        }

        @Override
        public void updateProcessInstance(String processInstanceId, AttributeMap processData)
        {
            getProcessInstanceData(processInstanceId).putAll(processData);
        }

        @Override
        public void deleteProcessInstance(String processInstanceId)
        {
            found(processInstances.remove(processInstanceId), "Process instance " + processInstanceId);
        }

        @Override
        public AttributeMap getProcessInstanceData(String processInstanceId)
        {
            return found(processInstances.get(processInstanceId), "Process instance " + processInstanceId);
        }

        @Override
        public java.util.Collection<AttributeMap> listProcessInstances(String processName, AttributeMap criteria)
        {
            return processInstances.values().stream()
                    .filter(p -> processName.equals(p.getAttribute(Attribute.BPMS_PROC)) && matches(p, criteria))
                    .collect(Collectors.toList());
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

        /** Checks the token against the site-config's api.accounts. */
        @Override
        public void logClient(String token, ClientInfo info)
        {
            authenticator.auth(token);
        }
    }
}
