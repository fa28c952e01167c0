/*
 * Command-line driver that runs one chosen scenario against a remote tasks and assets service.
 * main checks the argument count, builds a URL from the first argument and configures one
 * TasksClient. It then dispatches on the second argument to a static test method. Each test calls
 * the client's asset or task API, which changes remote records, and prints results through
 * printAttributeMap or plain lines. Argument errors go through usage, which exits the process, so
 * no test runs without its base URL or id.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.AssetAccess;
import com.zalnodex.wf.attributes.shared.type.AssetType;
import com.zalnodex.wf.attributes.shared.type.AudioTrack;
import com.zalnodex.wf.attributes.shared.type.AudioTrackList;
import com.zalnodex.wf.attributes.shared.type.Segment;
import com.zalnodex.wf.attributes.shared.type.SegmentList;
import com.zalnodex.wf.attributes.shared.type.StringList;
import com.zalnodex.wf.attributes.shared.type.TaskState;
import com.zalnodex.wf.attributes.shared.type.Timecode;
import com.zalnodex.wf.exception.RemoteException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class TasksTest {

    /**
     * Prints the syntax and an optional extra message to standard error, then ends the JVM with
     * status 1. Callers rely on it never returning, which is why main can use url and args[2]
     * after a failed check.
     */
    private static void usage (String msg) {
        System.err.println("Syntax: TasksTest <baseUrl> <test> [arguments]");
        System.err.println("    - baseUrl is the base for Zalnodex Tasks end-points (example http://tasks-server.example:8084/tasks-ws)");
        System.err.println();
        if (msg != null)
            System.err.println (msg);

        System.exit(1);
    }

    private static void usage () { usage (null); }

    /**
     * Needs at least a base URL and a test name. A test name that matches no branch below falls
     * through, and the program ends without output.
     */
    public static void main (String [] args) throws RemoteException, Timecode.InvalidTimecodeException {
        if (args.length < 2)
            usage();

        URL url = null;
        try {
            url = new URL (args[0]);
        } catch (MalformedURLException e) {
            System.err.println("Error: " +e.getMessage());
            // usage exits here, so url is non-null for the setup call below.
            usage();
        }

        TasksClient client = TasksClient.createTaskClient();
        // The one client configured here is shared by every test branch.
        client.setup(url, "USERNAME:PASSWORD", "TasksTest", "0.1");

        String testToRun = args[1];
        // Test names are compared case-sensitively. Branches that take a single id require exactly
        // three arguments, so an extra trailing argument is rejected rather than ignored.
        if ("setAssetParent".equals(testToRun)) {
            if (args.length != 3)
                usage("id missing");
            String id = args[2];
            setAssetParent(client, id);

        } else if ("alwaysReturnTest".equals(testToRun)) {
            client.testAlwaysReturnTask();
        } else if ("alwaysThrowException".equals(testToRun)) {
            client.testAlwaysThrowException();

        } else if ("getItem".equals(testToRun)) {
            if (args.length != 3)
                usage("id missing");
            String id = args[2];
            getAssetTest(client, AssetType.ITEM, id);

        } else if ("getEpisode".equals(testToRun)) {
            if (args.length != 3)
                usage("id missing");

            String id = args[2];
            getAssetTest(client, AssetType.EPISODE, id);

        } else if ("createItem".equals(testToRun)) {
            // createAssetTest does its own argument checks and reads attribute/value pairs from
            // index 2 onward.
            createAssetTest(client, AssetType.ITEM, args);

        } else if ("createEpisode".equals(testToRun)) {
            createAssetTest(client, AssetType.EPISODE, args);

        } else if ("set_restrict".equals(testToRun)) {
            if (args.length != 3)
                usage("id missing");
            String id = args[2];
            setRestricted(client, id, true);
        } else if ("unset_restrict".equals(testToRun)) {
            if (args.length != 3)
                usage("id missing");
            String id = args[2];
            setRestricted(client, id, false);

        } else if ("createItemTask".equals(testToRun)) {
            // On the command line the tasklist id comes before the item id, while createItemTask
            // takes the item id first.
            if (args.length != 4)
                usage("usage tasklist, id");
            String tasklistId = args[2];
            String id = args[3];
            createItemTask(client, id, tasklistId);

        } else if ("getEpisodeChildren".equals(testToRun)) {
            if (args.length != 3)
                usage("id missing");
            String id = args[2];
            getEpisodeChildren (client, id);

        } else if ("channelTest".equals(testToRun)) {
            channelTest (client);

        } else if ("requiredByTest".equals(testToRun)) {
            requiredByTest(client);

        } else if ("errorTaskPermissionTest".equals(testToRun)) {
            errorTaskPermissionTest (client);

        } else if ("taskCounterTest".equals(testToRun)) {
            taskCounterTest(client);

        } else if ("segDebug".equals(testToRun)) {
            segDebug(client);

        } else if ("deleteItem".equals(testToRun)) {
            // Expects the item id in args[2] and a whole-number grace period in args[3].
            if (args.length != 4)
                usage("usage id, gracePeriod");
            deleteAssetTest(client, AssetType.ITEM, args);
        }
    }

    /**
     * Lists the ITEM children of the given episode, numbered from 1 because i is printed before it
     * is incremented.
     */
    private static void getEpisodeChildren(TasksClient client, String id) throws RemoteException {
        List<AttributeMap> maps = client.assetApi().getAssetChildren(AssetType.EPISODE, id, AssetType.ITEM);
        int i = 1;
        for (AttributeMap map : maps) {
            System.out.println("Item no " + i++);
            printAttributeMap(map);
        }
    }

    /**
     * Round trip for a task: create it with OPEN state, take the TASK_ID set in the returned map,
     * and fetch the task fresh. It then updates that fetched copy to REJECTED, so the update
     * carries the server's stored attributes rather than only the five set here.
     */
    private static void createItemTask(TasksClient client, String itemId, String tasklistId) throws RemoteException {
        AttributeMap map = client.createAttributeMap();
        map.setAttribute(Attribute.ASSET_TYPE, AssetType.ITEM);
        map.setAttribute(Attribute.ASSET_ID, itemId);
        map.setAttribute(Attribute.TASK_LIST_ID, tasklistId);
        map.setAttribute(Attribute.TASK_STATE, TaskState.OPEN);
        map.setAttribute(Attribute.TASK_CREATED_BY, "createItemTask");

        map = client.taskApi().createTask(map);
        System.out.println("created task");

        Long taskId = map.getAttribute(Attribute.TASK_ID);

        System.out.println("getting it again");
        map = client.taskApi().getTask(taskId);
        printAttributeMap(map);

        System.out.println("closing it with state reject");
        map.setAttribute(Attribute.TASK_STATE, TaskState.REJECTED);
        client.taskApi().updateTask(map);

    }

    /**
     * Builds a three-entry segmentation list and prints its size at three stages as
     * comma-separated lines: stage, task id (dashes before creation) and entry count. A count of 3
     * on each line shows the list kept all its segments through create and fetch.
     */
    private static void segDebug(TasksClient client) throws RemoteException, Timecode.InvalidTimecodeException {
        {
            String title = "eb segments metadata";
            String formName = "version";
            AttributeMap segMap = client.createAttributeMap();
            segMap.setAttribute(Attribute.ASSET_TITLE, title);
            segMap.setAttribute(Attribute.METADATA_FORM, formName);

            // Segments start at frames 1, 10 and 20 with durations of 1, 2 and 3 frames, so they
            // do not overlap. The list carries its own attribute map holding the form name and
            // title.
            SegmentList segList = SegmentList.create()
                    .attributeMap(segMap)
                    .segment(Segment.create()
                            .in(Timecode.fromFrames(1))
                            .duration(Timecode.fromFrames(1))
                            .number(0)
                            .title("first segment"))
                    .segment(Segment.create()
                            .in(Timecode.fromFrames(10))
                            .duration(Timecode.fromFrames(2))
                            .number(1)
                            .title("second segment"))
                    .segment(Segment.create()
                            .in(Timecode.fromFrames(20))
                            .duration(Timecode.fromFrames(3))
                            .number(2)
                            .title("third segment"))
                    .build();

            AttributeMap t1 = client.createAttributeMap()
                    .setAttribute(Attribute.SEGMENTATION_LIST, segList)
                    .setAttribute(Attribute.ASSET_TYPE, AssetType.ITEM)
                    .setAttribute(Attribute.TASK_STATE, TaskState.OPEN)
                    .setAttribute(Attribute.TASK_LIST_ID, "test");

            SegmentList s1 = t1.getAttribute(Attribute.SEGMENTATION_LIST);
            System.out.println("1,-----," + s1.getEntries().size());

            // createTask returns a map, and both the new task id and the list as sent back are
            // read from it.
            AttributeMap t2 = client.taskApi().createTask(t1);
            Long tid = t2.getAttribute(Attribute.TASK_ID);
            SegmentList s2 = t2.getAttribute(Attribute.SEGMENTATION_LIST);
            System.out.println("2,"+tid+","+ s2.getEntries().size());

            AttributeMap t3 = client.taskApi().getTask(tid);
            SegmentList s3 = t3.getAttribute(Attribute.SEGMENTATION_LIST);
            System.out.println("3,"+tid+","+ s3.getEntries().size());
        }
    }

    private static void requiredByTest(TasksClient client) throws RemoteException {
        // Uses a fixed task id, so this only makes sense on a server that holds that task. It sets
        // the complete-by date to now and saves.
        Long taskId = 82810L;
        AttributeMap map1 = client.taskApi().getTask(taskId);
        map1.setAttribute(Attribute.COMPLETE_BY_DATE, new Date());
        client.taskApi().updateTask(map1);
        System.out.println("update done, check task " + taskId);
    }

    /**
     * Removing TASK_ID turns the fetched task into a creation template. The same map object is
     * then passed to createTask three times, so each call submits identical attributes with no id.
     */
    private static void taskCounterTest(TasksClient client) throws RemoteException {
        Long taskId = 36892L;
        AttributeMap map1 = client.taskApi().getTask(taskId);
        map1.setAttribute(Attribute.COMPLETE_BY_DATE, new Date());
        map1.removeAttribute(Attribute.TASK_ID);
        client.taskApi().createTask(map1);
        client.taskApi().createTask(map1);
        client.taskApi().createTask(map1);
        System.out.println("3 tasks created");
    }

    /**
     * Replaces the task's access attribute with a single group entry whose three flags are all
     * true, then saves it. It then prints the entries from the map returned by updateTask, not the
     * local one.
     */
    private static void errorTaskPermissionTest(TasksClient client) throws RemoteException {
        Long taskId = 88996L;
        AttributeMap map1 = client.taskApi().getTask(taskId);
        printAttributeMap(map1);

        AssetAccess access = new AssetAccess();
        AssetAccess.ControlList.Entry entry = new AssetAccess.ControlList.Entry(AssetAccess.EntityType.GROUP, "GS-MAM_AO_BOPS", true, true, true);
        access.getStandard().add(entry);

        map1.setAttribute(Attribute.ASSET_ACCESS, access);
        map1 = client.taskApi().updateTask(map1);
        System.out.println("update done, check task " + taskId);

        access = map1.getAttribute(Attribute.ASSET_ACCESS);
        for (AssetAccess.ControlList.Entry e : access.getStandard()) {
            System.out.println("Entry type " + e.getEntityType());
            System.out.println("Entry enti " + e.getEntity());
            System.out.println("Entry read " + e.getRead());
        }
        System.out.println("update done, check task " + taskId);
    }

    /**
     * Prints the channels before update #1, between the updates and after update #2. Update #1
     * writes three channel codes, and update #2 changes only TASK_CREATED_BY on a freshly fetched
     * copy. Any channel change after #2 therefore comes from an update that did not touch
     * channels.
     */
    private static void channelTest(TasksClient client) throws RemoteException {
        Long taskId = 55163L;
        AttributeMap map1 = client.taskApi().getTask(taskId);

        StringList channels1 = map1.getAttribute(Attribute.CHANNELS);
        System.out.println("channels before update #1: " + channels1);

        StringList update = new StringList();
        update.add("FOX");
        update.add("COM");
        update.add("ARN");

        map1.setAttribute(Attribute.CHANNELS, update);
        System.out.println("run update #1");
        client.taskApi().updateTask(map1);


        AttributeMap map21 = client.taskApi().getTask(taskId);
        StringList channels2 = map21.getAttribute(Attribute.CHANNELS);
        System.out.println("channels after update #1: " + channels2);
        // Appending the current epoch milliseconds makes the value differ between runs, so update
        // #2 has a changed field to send.
        map21.setAttribute(Attribute.TASK_CREATED_BY, "j" + new Date().getTime());
        System.out.println("run update #2");
        client.taskApi().updateTask(map21);

        AttributeMap map31 = client.taskApi().getTask(taskId);
        StringList channels3 = map31.getAttribute(Attribute.CHANNELS);
        System.out.println("channels after update #2: " + channels3);
    }


    /**
     * Toggles the restricted-material flag on an ITEM. It fetches and prints the item, sets the
     * flag and updates, then fetches and prints again so the values before and after both appear.
     */
    private static void setRestricted(TasksClient client, String id, Boolean value) throws RemoteException {
        AttributeMap asset = getAssetTest(client, AssetType.ITEM, id);
        asset.setAttribute(Attribute.CONT_RESTRICTED_MATERIAL, value);
        client.assetApi().updateAsset(asset);
        asset = getAssetTest(client, AssetType.ITEM, id);
    }

    /**
     * Builds an asset from name/value pairs after the test name. For example, args {url,
     * createItem, asset_title, Foo} gives one pair at indexes 2 and 3. Names are uppercased before
     * Attribute.valueOf, and values are parsed by setAttributeFromString. An odd total length
     * would leave a name with no value, so it is rejected.
     */
    public static void createAssetTest(TasksClient client, AssetType assetType, String[] args) throws RemoteException {
        if (args.length < 3)
            usage("missing attributes and values [attr value [attr value [..]]");

        if ((args.length % 2)!=0)
            usage();

        AttributeMap asset = client.createAttributeMap();
        asset.setAttribute(Attribute.ASSET_TYPE, assetType);
        for (int i = 2; i < args.length; i += 2)
            asset.setAttributeFromString(Attribute.valueOf(args[i].toUpperCase()), args[i + 1]);
        // Prints the map returned by createAsset rather than the local map, so attributes filled
        // in by the server appear too.
        printAttributeMap(client.assetApi().createAsset(asset));
    }

    /**
     * Fetches and prints one asset and returns its map, so the update tests change exactly what
     * was read.
     */
    public static AttributeMap getAssetTest(TasksClient client, AssetType assetType, String id) throws RemoteException {
        AttributeMap asset = client.assetApi().getAsset(assetType, id);
        printAttributeMap(asset);
        return asset;
    }

    private static void deleteAssetTest(TasksClient client, AssetType assetType, String[] args) throws RemoteException {
        String assetId = args[2];
        // Integer.parseInt throws NumberFormatException for a non-numeric grace period before any
        // delete request is sent.
        int gracePeriod = Integer.parseInt(args[3]);
        client.assetApi().deleteAsset(assetType, assetId, gracePeriod);
        System.out.println("Delete done for " + assetId + " with grace period " + gracePeriod);
    }

    /**
     * Prints every attribute in the map as NAME: value, using the map's string form. Audio track
     * lists also get each track's number and name on separate lines. The assert runs only when
     * assertions are enabled; otherwise a null map fails at getAttributeSet.
     */
    public static void printAttributeMap(AttributeMap map) {
        assert map != null;
        for (Attribute entry : map.getAttributeSet())  {
            System.out.println (entry.name() + ": " + map.getAttributeAsString(entry));

            if (entry == Attribute.AUDIO_TRACKS) {
                AudioTrackList atl = map.getAttribute(Attribute.AUDIO_TRACKS);
                if (atl != null) {
                    for (AudioTrack at : atl) {
                        System.out.println(at.getNumber());
                        System.out.println(at.getName());
                    }
                }
            }
        }
    }

    /**
     * Sets the ITEM's parent id to the string "0" and saves it. It then fetches the item again, so
     * the printed parent id is the value the server kept.
     */
    private static void setAssetParent(TasksClient client, String id) throws RemoteException {
        AttributeMap asset = getAssetTest(client, AssetType.ITEM, id);
        asset.setAttribute(Attribute.ASSET_PARENT_ID, "0");
        client.assetApi().updateAsset(asset);
        asset = getAssetTest(client, AssetType.ITEM, id);
        System.out.println ("Asset parent: " + asset.getAttributeAsString(Attribute.ASSET_PARENT_ID));
    }

}
