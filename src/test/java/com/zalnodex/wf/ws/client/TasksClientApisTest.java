/*
 * The rest of TasksClient's API against the stand-in Tasks service: task search, asset jobs and
 * information, segment lists, user groups, configuration, site activities, BPMS processes and the
 * connection pool's expiration scheduler.
 */
package com.zalnodex.wf.ws.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.BpmsSignal;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.SegmentList;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.Timecode;
import com.zalnodex.wf.attributes.shared.type.UnmanagedMetadata;
import com.zalnodex.wf.config.server.ConfigMapper;
import com.zalnodex.wf.config.server.ConfigModule;
import com.zalnodex.wf.config.server.preset.DemoConfigPreset;
import com.zalnodex.wf.config.shared.Config;
import com.zalnodex.wf.config.shared.Field;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.ws.rest.domain.ConformRequest;
import com.zalnodex.wf.ws.rest.domain.FilterExpression;
import com.zalnodex.wf.ws.rest.domain.ImportRequest;
import com.zalnodex.wf.ws.rest.domain.TranscodeRequest;
import com.zalnodex.wf.ws.rest.domain.TransferRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Shares the TasksStandIn service and client started once for the class by StandInTest, so data
 * created by one test stays for the others; each test keeps to its own list names, processes or
 * ids.
 */
class TasksClientApisTest extends StandInTest {

    /**
     * Creates a task in the given list and state and returns the server's copy, which carries the
     * assigned TASK_ID.
     */
    private AttributeMap task(String list, TaskState state) throws RemoteException {
        return client.taskApi().createTask(client.createAttributeMap()
                .setAttribute(Attribute.TASK_LIST_ID, list).setAttribute(Attribute.TASK_STATE, state));
    }

    /**
     * Unwraps the HTTP status so that the result of assertThrows can be compared in one line.
     */
    private static int status(RemoteException e) {
        return e.getStatusCode();
    }

    @Test
    void taskSearchByCriteriaAndExpression() throws Exception {
        // Two open tasks and one done task in the search list; both the criteria and the
        // expression below must match only the two open ones.
        AttributeMap first = task("search", TaskState.OPEN);
        AttributeMap second = task("search", TaskState.OPEN);
        task("search", TaskState.DONE);
        TaskApi tasks = client.taskApi();

        FilterCriteria criteria = tasks.createFilterCriteria();
        criteria.getFilterEqualities().setAttribute(Attribute.TASK_LIST_ID, "search").setAttribute(Attribute.TASK_STATE, TaskState.OPEN);
        // A page size of 1 at offsets 0 and 1 returns one match each, in creation order, while the
        // total still counts both matches.
        FilterResult page1 = tasks.getTasks(criteria, 1, 0);
        FilterResult page2 = tasks.getTasks(criteria, 1, 1);
        assertEquals(2, page1.getTotalMatches());
        assertEquals(List.of(first.getAttribute(Attribute.TASK_ID), second.getAttribute(Attribute.TASK_ID)),
                List.of(page1.getMatches().get(0).getAttribute(Attribute.TASK_ID), page2.getMatches().get(0).getAttribute(Attribute.TASK_ID)));

        // The $_form.list variable is bound through registerObject instead of being written into
        // the expression text.
        FilterExpression expression = new FilterExpression("TASK_LIST_ID == $_form.list && TASK_STATE != 'DONE'")
                .registerObject("_form.list", "search");
        FilterResult found = tasks.getTasks(expression, 10, 0);
        assertEquals(2, found.getTotalMatches());
        assertEquals(2, found.getMatches().size());
        assertEquals(0, tasks.getTasks(new FilterExpression("TASK_LIST_ID == 'none'"), 10, 0).getTotalMatches());
        // An expression that cannot be parsed reaches the client as a RemoteException with status
        // 500.
        assertEquals(500, status(assertThrows(RemoteException.class, () -> tasks.getTasks(new FilterExpression("1 +"), 10, 0))));

        // A process instance created through the task API can be read through the BPMS API by its
        // returned BPMS_INST id.
        AttributeMap instance = tasks.createBpmsProcessInstance(client.createAttributeMap().setAttribute(Attribute.BPMS_PROC, "review"));
        String instanceId = instance.getAttribute(Attribute.BPMS_INST);
        assertEquals("review", client.bpmsApi().getProcessInstanceData(instanceId).getAttribute(Attribute.BPMS_PROC));
    }

    @Test
    void assetJobs() throws Exception {
        AssetApi assets = client.assetApi();
        // Every builder field must arrive unchanged in the ImportRequest that standIn recorded
        // under the returned job id.
        String built = assets.importFile(AssetType.ITEM, "1002", new ImportRequestBuilder()
                .storage("nas").filePath("/in/a.mxf").fileName("a.mxf").checksum("c1").fileSize("10").priority(5).mediaType("video"));
        ImportRequest request = (ImportRequest) standIn.job(built);
        assertEquals(List.of("nas", "/in/a.mxf", "a.mxf", "c1", "10", 5, "video"), List.of(request.getStorage(), request.getFilePath(),
                request.getFileName(), request.getChecksum(), request.getFileSize(), request.getPriority(), request.getMediaType()));
        // The shorter overloads fill only storage and path, or path, name, checksum and size,
        // leaving the rest of the request unset.
        request = (ImportRequest) standIn.job(assets.importFile(AssetType.ITEM, "1002", "nas", "/in/b.mxf"));
        assertEquals(List.of("nas", "/in/b.mxf"), List.of(request.getStorage(), request.getFilePath()));
        request = (ImportRequest) standIn.job(assets.importFile(AssetType.ITEM, "1002", "nas", "/in", "c.mxf", "c3", "30"));
        assertEquals(List.of("/in", "c.mxf", "c3", "30"), List.of(request.getFilePath(), request.getFileName(), request.getChecksum(), request.getFileSize()));

        ConformRequest conform = (ConformRequest) standIn.job(assets.requestConform(AssetType.ITEM, "1002",
                new ConformRequestBuilder().destType("").destName("playout").destAssetType(AssetType.ITEM).destAssetId("1001")));
        assertEquals(List.of("playout", AssetType.ITEM, "1001"), List.of(conform.getDestName(), conform.getDestAssetType(), conform.getDestAssetId()));
        // The empty destination type given to the builder reaches the service as null.
        assertNull(conform.getDestType());
        TransferRequest transfer = (TransferRequest) standIn.job(assets.requestTransfer(AssetType.ITEM, "1002",
                new TransferRequestBuilder().destType("ftp").destName("archive").filename("x.mxf").language("ja").priority(1)));
        assertEquals(List.of("ftp", "archive", "x.mxf", "ja", 1), List.of(transfer.getDestType(), transfer.getDestName(),
                transfer.getFilename(), transfer.getLanguage(), transfer.getPriority()));
        TranscodeRequest transcode = (TranscodeRequest) standIn.job(assets.requestTranscode(AssetType.ITEM, "1002",
                new TranscodeRequestBuilder().destName("proxy").profile("h264").filename("p.mp4").priority(3)));
        assertEquals(List.of("proxy", "h264", "p.mp4", 3), List.of(transcode.getDestName(), transcode.getProfile(),
                transcode.getFilename(), transcode.getPriority()));
        // An empty builder still creates a job, and its id differs from the first job's.
        assertNotEquals(built, assets.importFile(AssetType.ITEM, "1002", new ImportRequestBuilder()));
        // An unknown asset id gives status 404.
        assertEquals(404, status(assertThrows(RemoteException.class, () -> assets.importFile(AssetType.ITEM, "9", "nas", "/in"))));
    }

    @Test
    void assetInformationAndMedia() throws Exception {
        AssetApi assets = client.assetApi();
        assertEquals("1001", assets.getAssetBySiteId(AssetType.ITEM, "HL-E01-P1").getAttribute(Attribute.ASSET_ID));
        // A site id lookup is bound to the asset type: the same id under EPISODE returns null
        // rather than raising an error.
        assertNull(assets.getAssetBySiteId(AssetType.EPISODE, "HL-E01-P1"));
        assertEquals("Start of part", assets.getMarkers(AssetType.ITEM, "1001", "1").get(0).getTitle());
        assertEquals(Timecode.fromFrames(250), assets.getMarkers(AssetType.ITEM, "1001", "1").get(0).getIn());
        assertEquals(Map.of("BLACK_FRAMES", 2, "AUDIO_PEAK", 1), assets.getTechReport(AssetType.ITEM, "1001"));
        assertEquals(2, assets.getQcMessages(AssetType.ITEM, "1001").size());
        assertEquals(734003200L, assets.getFormatInfo(AssetType.ITEM, "1001").getFileSize());

        // An item without unmanaged metadata gives an empty instance, not null; the update returns
        // the stored value and a later get sees it.
        assertEquals(UnmanagedMetadata.builder().build(), assets.getUnmanagedMetadata(AssetType.ITEM, "1002"));
        UnmanagedMetadata unmanaged = UnmanagedMetadata.of("priority", "high", "reel", 3L);
        assertEquals(unmanaged, assets.updateUnmanagedMetadata(AssetType.ITEM, "1002", unmanaged));
        assertEquals(unmanaged, assets.getUnmanagedMetadata(AssetType.ITEM, "1002"));

        // Moving the essence hands the format info to the target item and leaves the source
        // without any, so a format lookup there gives 404.
        assets.moveMediaEssence(AssetType.ITEM, "1001", AssetType.ITEM, "1002");
        assertEquals(734003200L, assets.getFormatInfo(AssetType.ITEM, "1002").getFileSize());
        assertEquals(404, status(assertThrows(RemoteException.class, () -> assets.getFormatInfo(AssetType.ITEM, "1001"))));
        // Once the media is deleted, the item's QC messages also give 404.
        assets.deleteAssetMedia(AssetType.ITEM, "1002");
        assertEquals(404, status(assertThrows(RemoteException.class, () -> assets.getQcMessages(AssetType.ITEM, "1002"))));
    }

    @Test
    void segmentLists() throws Exception {
        SegmentApi segments = client.segmentApi();
        // The created list comes back with an id and is then found by asset, by id and by its
        // ASSET_SITE_ID.
        SegmentList created = segments.createSegmentList(AssetType.EPISODE, "2001", SegmentList.create()
                .attributeMap(client.createAttributeMap().setAttribute(Attribute.ASSET_SITE_ID, "SEG-1")).build());
        String id = created.getId();
        assertEquals(List.of(id), segments.getSegmentListsForAsset(AssetType.EPISODE, "2001").stream().map(SegmentList::getId).toList());
        // An asset without segment lists gives an empty list, not null.
        assertEquals(0, segments.getSegmentListsForAsset(AssetType.ITEM, "1001").size());
        assertEquals(created, segments.getSegmentList(id));
        assertEquals(id, segments.getSegmentListBySiteId("SEG-1").getId());

        SegmentList changed = SegmentList.create().id(id)
                .attributeMap(client.createAttributeMap().setAttribute(Attribute.ASSET_SITE_ID, "SEG-2")).build();
        // The update replaces the attribute map, so the old site id no longer resolves while the
        // new one does.
        segments.updateSegmentList(id, changed);
        assertNull(segments.getSegmentListBySiteId("SEG-1"));
        assertEquals(id, segments.getSegmentListBySiteId("SEG-2").getId());

        segments.deleteSegmentList(id);
        assertNull(segments.getSegmentList(id));
        // Getting a deleted list returns null, but deleting it a second time throws.
        assertThrows(RemoteException.class, () -> segments.deleteSegmentList(id));
    }

    @Test
    void userGroupsAndSiteActivities() throws Exception {
        assertEquals(Set.of("editors", "GS-MAM_AO_BOPS"), client.userApi().getUserGroups("jdoe"));
        // An unknown user gives 404 rather than an empty set of groups.
        assertEquals(404, status(assertThrows(RemoteException.class, () -> client.userApi().getUserGroups("nobody"))));

        ActivityApi activities = client.activityApi();
        // A request without SITE_ACTIVITY_ID fails with IllegalArgumentException, not with a
        // RemoteException.
        assertThrows(IllegalArgumentException.class, () -> activities.performSiteActivity(client.createAttributeMap()));
        AttributeMap request = client.createAttributeMap().setAttribute(Attribute.SITE_ACTIVITY_ID, "notify").setAttribute(Attribute.ASSET_ID, "1001");
        // The result carries the same set of attributes as the request.
        assertEquals(request.getAttributeSet(), activities.performSiteActivity(request).getAttributeSet());
        assertEquals("1001", activities.performSiteFunction("lookup", request).getAttribute(Attribute.ASSET_ID));
    }

    @Test
    void activeConfigurationIsTheDefaultPreset() throws Exception {
        // A local injector built from ConfigModule supplies the reference preset and the mapper;
        // the served configuration must list the same field ids in the same order.
        Injector injector = Guice.createInjector(new ConfigModule());
        Config config = client.configApi().getConfiguration();
        assertEquals(injector.getInstance(DemoConfigPreset.class).build().getFields().stream().map(Field::getId).toList(),
                config.getFields().stream().map(Field::getId).toList());
        // Serialising keeps the non-ASCII label as literal characters in the JSON text rather than
        // as escapes.
        assertTrue(injector.getInstance(ConfigMapper.class).serializeConfig(config).contains("\"ja\" : \"組織識別子\""));
    }

    @Test
    void bpmsProcessInstances() throws Exception {
        BpmsApi bpms = client.bpmsApi();
        // Two instances share a process and two share an asset, so the listing must match on the
        // process name and the attribute together to return one id.
        String id = bpms.createProcessInstance("ingest", client.createAttributeMap().setAttribute(Attribute.ASSET_ID, "1001"));
        bpms.createProcessInstance("ingest", client.createAttributeMap().setAttribute(Attribute.ASSET_ID, "1002"));
        bpms.createProcessInstance("review", client.createAttributeMap().setAttribute(Attribute.ASSET_ID, "1001"));

        assertEquals("1001", bpms.getProcessInstanceData(id).getAttribute(Attribute.ASSET_ID));
        // The update signal is stored on the instance data together with the attributes sent with
        // it.
        bpms.updateProcessInstance(id, BpmsSignal.ASSET_ITEM_UPDATE, client.createAttributeMap().setAttribute(Attribute.ASSET_TITLE, "t"));
        AttributeMap data = bpms.getProcessInstanceData(id);
        assertEquals(BpmsSignal.ASSET_ITEM_UPDATE, data.getAttribute(Attribute.BPMS_SIGNAL));
        assertEquals("t", data.getAttribute(Attribute.ASSET_TITLE));

        List<String> found = bpms.listProcessInstances("ingest", client.createAttributeMap().setAttribute(Attribute.ASSET_ID, "1001"))
                .stream().map(m -> (String) m.getAttribute(Attribute.BPMS_INST)).toList();
        assertEquals(List.of(id), found);

        bpms.deleteProcessInstance(id);
        // Once the instance is deleted, reading its data gives 404.
        assertEquals(404, status(assertThrows(RemoteException.class, () -> bpms.getProcessInstanceData(id))));
    }

    @Test
    void expirationSchedulerAndInitialization() throws Exception {
        TasksClient other = TasksClient.createTaskClient();
        // A client not yet set up refuses to enable the scheduler; after setup the call returns
        // the same client for chaining, and teardown makes it uninitialised again.
        assertThrows(IllegalStateException.class, other::enableExpirationScheduler);
        assertFalse(other.isInitialized());
        other.setup(standIn.baseUrl(), TOKEN);
        assertSame(other, other.enableExpirationScheduler());
        assertTrue(other.isInitialized());
        other.teardown();
        assertFalse(other.isInitialized());
    }
}
