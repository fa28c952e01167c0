/*
 * Base of the tests that go through TasksClient: starts the stand-in Tasks service of stubs/
 * in-process on a free port of this machine, with the site-config it ships with, and sets up a
 * client with the token that site-config accepts.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.stubs.TasksStandIn;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

public abstract class StandInTest {

    static final String TOKEN = "USERNAME:PASSWORD";

    static TasksStandIn standIn;
    static TasksClient client;

    @BeforeAll
    static void startStandIn() throws Exception {
        standIn = TasksStandIn.start(siteProperties());
        client = TasksClient.createTaskClient().setup(standIn.baseUrl(), TOKEN, "StandInTest", "1");
    }

    @AfterAll
    static void stopStandIn() {
        if (client.isInitialized()) {
            client.teardown();
        }
        standIn.stop();
    }

    public static Properties siteProperties() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream("stubs/tasks-stand-in.properties");
             ServerSocket socket = new ServerSocket(0)) {
            properties.load(in);
            properties.setProperty("tasks.api.urlbase", "http://localhost:" + socket.getLocalPort() + "/tasks-ws/");
        }
        return properties;
    }
}
