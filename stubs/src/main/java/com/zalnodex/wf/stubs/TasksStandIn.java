/*
 * A plain stand-in of the Tasks web service, which is a host and not part of this code: a small
 * JAX-RS server (RESTEasy on Undertow) that implements the *RestClient interfaces of
 * ws/client/internal under <tasks.api.urlbase>/api, so that TasksClient and TasksTest have
 * something to talk to, and serves the configuration of the site-config's config.defaultpreset at
 * <tasks.api.urlbase>/rest/config for RestConfigLoader. It keeps what it is sent in memory,
 * starting from the data file tasks-stand-in-data.json, and answers from that; it has none of the
 * real service's business rules. It speaks the project's own wire format: the mapper of JacksonConfigMapperImpl through
 * JacksonContextResolver, ParamConverters, and an ExceptionBean for every failure.
 *
 * Run: TasksStandIn <site-config.properties>; it listens where tasks.api.urlbase points and takes
 * the API tokens of api.accounts.
 */
package com.zalnodex.wf.stubs;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.type.FileFormatInfo;
import com.zalnodex.wf.attributes.shared.type.Marker;
import com.zalnodex.wf.config.server.ConfigModule;
import com.zalnodex.wf.exception.ExceptionBean;
import com.zalnodex.wf.siteconfig.SiteConfig;
import com.zalnodex.wf.siteconfig.SiteConfigModule;
import com.zalnodex.wf.ws.rest.JacksonContextResolver;
import com.zalnodex.wf.ws.rest.ParamConverters;
import com.zalnodex.wf.ws.rest.domain.MediaTypes;
import com.zalnodex.wf.ws.rest.domain.TechReport;

import io.undertow.Undertow;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Application;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.jboss.resteasy.core.ResteasyDeploymentImpl;
import org.jboss.resteasy.plugins.server.undertow.UndertowJaxrsServer;
import org.jboss.resteasy.spi.ResteasyDeployment;

public class TasksStandIn
{
    /** The data file the stand-in starts from, on the class path. */
    public static final String DATA_FILE = "tasks-stand-in-data.json";

    /** The content of the data file. */
    public static class Data
    {
        public String about;
        public List<AttributeMap> tasks = new ArrayList<>();
        public List<AttributeMap> assets = new ArrayList<>();
        public Map<String, List<String>> userGroups = new HashMap<>();
        /** Media by asset key (TYPE-id). */
        public Map<String, Media> media = new HashMap<>();
    }

    /** The media of an asset, as the data file describes it. */
    public static class Media
    {
        public FileFormatInfo formatInfo;
        /** Markers by revision id. */
        public Map<String, List<Marker>> markers = new HashMap<>();
        public TechReport techReport = new TechReport();
        public List<String> qcMessages = new ArrayList<>();
    }

    private final UndertowJaxrsServer server;
    private final URL baseUrl;
    private final StandInResources resources;

    private TasksStandIn(Properties siteProperties) throws IOException
    {
        Injector injector = Guice.createInjector(new SiteConfigModule(siteProperties), new ConfigModule());
        SiteConfig siteConfig = injector.getInstance(SiteConfig.class);
        baseUrl = new URL(siteConfig.getTasksApiUrlBase());

        JacksonContextResolver resolver = injector.getInstance(JacksonContextResolver.class);
        Data data;
        try (InputStream in = TasksStandIn.class.getClassLoader().getResourceAsStream(DATA_FILE))
        {
            data = resolver.getContext(Data.class).readValue(in, Data.class);
        }
        resources = new StandInResources(data, injector);

        Application application = new Application()
        {
            @Override
            public Set<Object> getSingletons()
            {
                Set<Object> singletons = resources.all();
                singletons.add(resolver);
                singletons.add(new ParamConverters());
                singletons.add(new ExceptionBeanMapper());
                return singletons;
            }
        };
        ResteasyDeployment deployment = new ResteasyDeploymentImpl();
        deployment.setApplication(application);

        String contextPath = baseUrl.getPath().replaceAll("/$", "");
        server = new UndertowJaxrsServer();
        server.start(Undertow.builder().addHttpListener(baseUrl.getPort(), baseUrl.getHost()));
        server.deploy(server.undertowDeployment(deployment, "/api").setContextPath(contextPath)
                .setDeploymentName("tasks-stand-in").setClassLoader(TasksStandIn.class.getClassLoader()));

        ResteasyDeployment restDeployment = new ResteasyDeploymentImpl();
        restDeployment.setApplication(new Application()
        {
            @Override
            public Set<Object> getSingletons()
            {
                return Set.of(resources.new RestConfig());
            }
        });
        server.deploy(server.undertowDeployment(restDeployment, "/").setContextPath(contextPath + "/rest")
                .setDeploymentName("tasks-stand-in-rest").setClassLoader(TasksStandIn.class.getClassLoader()));
    }

    /**
     * Starts the stand-in with the given site settings.
     */
    public static TasksStandIn start(Properties siteProperties) throws IOException
    {
        return new TasksStandIn(siteProperties);
    }

    /**
     * @return the base URL that TasksClient.setup takes (the API is under its "api")
     */
    public URL baseUrl()
    {
        return baseUrl;
    }

    /**
     * @return the request of the job of that id (import, conform, transfer or transcode), as the
     *         stand-in received it, or null
     */
    public Object job(String jobId)
    {
        return resources.job(jobId);
    }

    public void stop()
    {
        server.stop();
    }

    /**
     * Answers every failure with the ExceptionBean of its exception: the status of a
     * WebApplicationException, 403 for a SecurityException, else 500.
     */
    public static class ExceptionBeanMapper implements ExceptionMapper<Throwable>
    {
        @Override
        public Response toResponse(Throwable t)
        {
            int status = t instanceof WebApplicationException ? ((WebApplicationException) t).getResponse().getStatus()
                    : t instanceof SecurityException ? 403 : 500;
            return Response.status(status).entity(new ExceptionBean(t)).type(MediaTypes.EXCEPTION).build();
        }
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length != 1)
        {
            System.err.println("Syntax: TasksStandIn <site-config.properties>");
            System.exit(1);
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(args[0]))
        {
            properties.load(in);
        }
        TasksStandIn standIn = start(properties);
        System.out.println("Tasks stand-in serving " + standIn.baseUrl() + "api");
    }
}
