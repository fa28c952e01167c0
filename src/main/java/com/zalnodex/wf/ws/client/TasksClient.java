package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.attributes.server.ReflectionAttributeDescriptionProducer;
import com.zalnodex.wf.attributes.shared.AttributeDescription;
import com.zalnodex.wf.attributes.shared.AttributeFieldMapperDefaultImpl;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.attributes.shared.AttributeMultiMap;
import com.zalnodex.wf.attributes.shared.AttributeRangeMap;
import com.zalnodex.wf.attributes.shared.AttributeValidator;
import com.zalnodex.wf.attributes.shared.BasicAttributeValidator;
import com.zalnodex.wf.config.server.JacksonConfigMapperImpl;
import com.zalnodex.wf.exception.RemoteException;
import com.zalnodex.wf.siteconfig.Artifacts;
import com.zalnodex.wf.ws.client.internal.ActivitiesRestClient;
import com.zalnodex.wf.ws.client.internal.AssetSegmentsRestClient;
import com.zalnodex.wf.ws.client.internal.AssetsRestClient;
import com.zalnodex.wf.ws.client.internal.BpmsProcessesRestClient;
import com.zalnodex.wf.ws.client.internal.ConfigsRestClient;
import com.zalnodex.wf.ws.client.internal.ExceptionResponseFilter;
import com.zalnodex.wf.ws.client.internal.SegmentsRestClient;
import com.zalnodex.wf.ws.client.internal.SystemRestClient;
import com.zalnodex.wf.ws.client.internal.TasksRestClient;
import com.zalnodex.wf.ws.client.internal.TestRestClient;
import com.zalnodex.wf.ws.client.internal.UsersRestClient;
import com.zalnodex.wf.ws.rest.ParamConverters;
import com.zalnodex.wf.ws.rest.domain.ClientInfo;

import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;
import jakarta.ws.rs.client.ClientResponseContext;
import jakarta.ws.rs.client.ClientResponseFilter;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jboss.resteasy.client.jaxrs.ResteasyClient;
import org.jboss.resteasy.client.jaxrs.ResteasyClientBuilder;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;
import org.jboss.resteasy.client.jaxrs.cache.BrowserCacheFeature;
import org.jboss.resteasy.client.jaxrs.engines.ApacheHttpClient43Engine;
import org.jboss.resteasy.plugins.providers.InputStreamProvider;
import org.jboss.resteasy.plugins.providers.jackson.ResteasyJackson2Provider;

public class TasksClient {

    /**
     * The number of connections that can be pooled overall.
     */
    private static final int CONNECTION_POOL_SIZE = 100;

    /**
     * The maximum time to wait for a connection to become readable.
     */
    private static final long CONNECTION_TIMEOUT_SEC = 60;

    /**
     * The maximum number of connections that will be pooled per HTTP route.
     * <p>
     * CONNECTION_POOL_SIZE limits the total pool size across <em>all</em>
     * routes.
     */
    private static final int MAX_POOLED_PER_ROUTE = 50;

    /**
     * Maximum amount of time to wait for a pooled connection to be available.
     */
    private static final long CHECKOUT_TIMEOUT_SEC = 300;

    private JacksonConfigMapperImpl mapper;

    private Provider<AttributeMap> mapProvider;
    private Provider<AttributeRangeMap> rangeMapProvider;
    private Provider<AttributeMultiMap> multiMapProvider;

    private String baseRestUrl;

    private AssetApi assetApi;
    private SegmentApi segmentApi;
    private TaskApi taskApi;
    private UserApi userApi;
    private ConfigApi configApi;
    private ActivityApi activityApi;

    private ResteasyClient client;
    protected ResteasyWebTarget target;

    private TestRestClient testClient;
    private SystemRestClient systemClient;
    private BpmsApi bpmsApi;

    private ScheduledExecutorService expirationScheduler;

    private final ReentrantLock lock = new ReentrantLock();
    

    @Inject
    public void injectHelpers(
            JacksonConfigMapperImpl mapper,
            Provider<AttributeMap> mapProvider,
            Provider<AttributeRangeMap> rangeMapProvider,
            Provider<AttributeMultiMap> multiMapProvider
    ) {
        this.mapper = mapper;
        this.mapProvider = mapProvider;
        this.rangeMapProvider = rangeMapProvider;
        this.multiMapProvider = multiMapProvider;
    }

    /**
     * Configures and starts this client, using the given parameters as the connection parameters.
     *
     * @param baseUrl the base URL under which the Tasks service is reachable
     * @param apiToken the API authentication token to use when contacting the service
     *
     * @return this client, initialized
     */
    final public TasksClient setup(URL baseUrl, String apiToken) {
        return setup(baseUrl, apiToken, null, null);
    }
    
    /**
     * Configures and starts this client, using the given parameters as the connection parameters.
     *
     * @param baseUrl the base URL under which the Tasks service is reachable
     * @param apiToken the API authentication token to use when contacting the service
     * @param appName a name to identify the application using this client
     * @param appVersion a version to identify the application using this client
     *
     * @return this client, initialized
     */
    final public TasksClient setup(URL baseUrl, String apiToken, String appName, String appVersion) {
    	return setup(baseUrl, apiToken, appName, appVersion, false);
    }
    
    /**
     * Configures and starts this client, using the given parameters as the connection parameters.
     *
     * @param baseUrl the base URL under which the Tasks service is reachable
     * @param apiToken the API authentication token to use when contacting the service
     * @param appName a name to identify the application using this client
     * @param appVersion a version to identify the application using this client
     * @param noConnectionPool disable the HTTP connection pool 
     *
     * @return this client, initialized
     */
    final public TasksClient setup(URL baseUrl, String apiToken, String appName, String appVersion, boolean noConnectionPool) {
    	lock.lock();
    	try {
        	return performSetup(baseUrl, apiToken, appName, appVersion, noConnectionPool);
    	} finally {
    		lock.unlock();
    	}
    }
    
	private final TasksClient performSetup(URL baseUrl, String apiToken, String appName, String appVersion, boolean noConnectionPool) {
		if (client != null) {
            // Ensure that we are not leaking connections.
            throw new IllegalStateException("Called setup on initialized client without first calling teardown");
        }

        if (apiToken == null || "".equals(apiToken)) {
            throw new IllegalArgumentException("Non-empty API token required");
        }

        if (baseUrl == null) {
            throw new IllegalArgumentException("Non-null base URL required");
        }
        
        baseRestUrl = baseUrl + (baseUrl.toString().endsWith("/") ? "" : "/") + "api";
        
        ExceptionResponseFilter exceptionFilter = new ExceptionResponseFilter(this.mapper);

        ResteasyJackson2Provider resteasyJacksonProvider = new ResteasyJackson2Provider() {};
        resteasyJacksonProvider.setMapper(mapper.mapper());

        int conPoolSize = CONNECTION_POOL_SIZE;
        int pooledPerRouteSize = MAX_POOLED_PER_ROUTE;
        if (noConnectionPool) {
        	// If the connection pool is disabled no connections will be pooled at all. 
        	// Creating and tearing down connections on demand is expensive.
        	conPoolSize = 0;
        	pooledPerRouteSize = 0;
        }
        
        // The builder makes its ApacheHttpClient43Engine with the pool and timeouts below
        client = (ResteasyClient) ((ResteasyClientBuilder) ClientBuilder.newBuilder())
                // Enable the connection pool
                .connectionPoolSize(conPoolSize)

                // Discard open connections older than one hour
                .connectionTTL(1, TimeUnit.HOURS)

                // Allow a maximum of MAX_POOLED_PER_ROUTE persistent connections per route in the pool
                .maxPooledPerRoute(pooledPerRouteSize)

                // Wait a maximum of CHECKOUT_TIMEOUT_SEC for a connection to become available in the pool.
                .connectionCheckoutTimeout(CHECKOUT_TIMEOUT_SEC, TimeUnit.SECONDS)

                .register(resteasyJacksonProvider, 100)
                .register(exceptionFilter)
                .register(new TimerRequestFilter())
                .register(new TimerResponseFilter())
                .register(ParamConverters.class)
                .register(BrowserCacheFeature.class)
                .register(InputStreamProvider.class)
                
                // Wait a maximum of CONNECTION_TIMEOUT_SEC for a connection to become readable (after
                // this timeout, an exception will be thrown)
                .readTimeout(CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS)
                
                .build();

        target = client.target(baseRestUrl);

        testClient = target.proxy(TestRestClient.class);
        systemClient = target.proxy(SystemRestClient.class);
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setClientName("TasksClient");
        clientInfo.setClientVersion(Artifacts.getArtifact("com.zalnodex.wf", "tasks-ws-client").version());
        clientInfo.setAppName(appName);
        clientInfo.setAppVersion(appVersion);
        try {
            systemClient.logClient(apiToken, clientInfo);
        } catch (Throwable t) {
            client.close();
            client = null;
            target = null;
            RemoteException e = expectRemoteException(t);
            if (e.getCause() instanceof SecurityException) {
                throw (SecurityException) e.getCause();
            }
            throw t;
        }

        postSetup();

        return this;
	}
	
	/**
	 * Hook for subclasses to perform additional initialization.
	 */
	protected void postSetup() {		
	}

	/**
	 * Call this method after {@link #setup(URL, String)} to enable a scheduler that periodically
	 * closes expired connections in the connection pool.
	 * 
	 * @return The client for chained calls
	 */
	public TasksClient enableExpirationScheduler() {
		lock.lock();
		try {
			if (client == null) {
				throw new IllegalStateException("Called enableExpirationScheduler before setup");
			}
			ApacheHttpClient43Engine a43engine = (ApacheHttpClient43Engine)client.httpEngine();
			
			expirationScheduler = Executors.newScheduledThreadPool(1);
	        expirationScheduler.scheduleWithFixedDelay(
	        		() -> a43engine.getHttpClient().getConnectionManager().closeExpiredConnections(), 15, 15, TimeUnit.MINUTES);
	        return this;
		} finally {
			lock.unlock();
		}
	}
	
    /**
     * Tears down the initialized client, discarding all connections in the pool and releasing resources.
     */
    public void teardown() {
    	lock.lock();
    	try {
	        if (client == null) {
	            throw new IllegalStateException("Called teardown before setup");
	        }
	        
	        // Stop the connection pool expiration scheduler
	        if (expirationScheduler != null) {
	        	expirationScheduler.shutdownNow();
	        	expirationScheduler = null;
	        }
	        
	        // This will close all connections (and the pool), not just the base target.
	        client.close();
	        client = null;
	        target = null;
	        assetApi = null;
	        segmentApi = null;
	        taskApi = null;
	        userApi = null;
	        configApi = null;
	        bpmsApi = null;
	        activityApi = null;
	        testClient = null;
	        systemClient = null;
    	} finally {
    		lock.unlock();
    	}
    }

    public boolean isInitialized() {
    	lock.lock();
    	try {
    		return target != null;
    	} finally {
    		lock.unlock();
    	}
    }
    
    public static TasksClient createTaskClient() {
        TasksClient client = new TasksClient();

        final AttributeDescription.Producer describer = new ReflectionAttributeDescriptionProducer();
        final AttributeValidator validator = new BasicAttributeValidator(describer);

        Provider<AttributeMap> mapProvider = new Provider<AttributeMap>() {
            @Override
            public AttributeMap get() {
                AttributeMap map = new AttributeMap();
                map.injectHelpers(validator, describer, new AttributeFieldMapperDefaultImpl());
                return map;
            }
        };
        Provider<AttributeRangeMap> rangeMapProvider = new Provider<AttributeRangeMap>() {
            @Override
            public AttributeRangeMap get() {
                AttributeRangeMap map = new AttributeRangeMap();
                map.injectHelpers(validator, new AttributeFieldMapperDefaultImpl());
                return map;
            }
        };
        Provider<AttributeMultiMap> multiMapProvider = new Provider<AttributeMultiMap>() {
            @Override
            public AttributeMultiMap get() {
                AttributeMultiMap map = new AttributeMultiMap();
                map.injectHelpers(validator);
                return map;
            }
        };

        final JacksonConfigMapperImpl mapper = new JacksonConfigMapperImpl();
        mapper.injectHelpers(mapProvider, rangeMapProvider, multiMapProvider, describer);

        client.injectHelpers(mapper, mapProvider, rangeMapProvider, multiMapProvider);

        return client;
    }

    /**
     * @return methods that deal with segement list
     */
    public SegmentApi segmentApi() {
    	if (segmentApi == null) {
    		segmentApi = new SegmentApi(target.proxy(SegmentsRestClient.class), target.proxy(AssetSegmentsRestClient.class));
    	}
    	
    	return segmentApi;
    }
    
    /**
     * @return methods that deal with Tasks
     */
    public TaskApi taskApi() {
        if (taskApi == null) {
            taskApi = new TaskApi(target.proxy(TasksRestClient.class), mapProvider, rangeMapProvider, multiMapProvider);
        }
        return taskApi;
    }

    /**
     * @return methods that deal with Assets
     */
    public AssetApi assetApi() {
        if (assetApi == null) {
            assetApi = new AssetApi(target.proxy(AssetsRestClient.class));
        }
        return assetApi;
    }

    /**
     * @return methods that deal with Users
     */
    public UserApi userApi() {
        if (userApi == null) {
            userApi = new UserApi(target.proxy(UsersRestClient.class));
        }
        return userApi;
    }

    /**
     * @return methods that deal with Configuration
     */
    public ConfigApi configApi() {
        if (configApi == null) {
            configApi = new ConfigApi(target.proxy(ConfigsRestClient.class));
        }
        return configApi;
    }

    /**
     * @return methods that deal with BPMS Activities
     */
    public ActivityApi activityApi() {
        if (activityApi == null) {
            activityApi = new ActivityApi(target.proxy(ActivitiesRestClient.class));
        }
        return activityApi;
    }

    /**
     * @return methods that deal with BPMS Processes
     */
    public BpmsApi bpmsApi() {
        if (bpmsApi == null) {
            bpmsApi = new BpmsApi(target.proxy(BpmsProcessesRestClient.class));
        }
        return bpmsApi;
    }

    public AttributeMap createAttributeMap() {
        return mapProvider.get();
    }

    public AttributeMap deserializAttributeMap(String serialized) {
        return mapper.deserialize(serialized);
    }

    /**
     * Tests whether an AttributeMap containing a Task can be received from the server and deserialized.
     *
     * @return the received AttributeMap containing the Task, or null on error
     */
    public AttributeMap testAlwaysReturnTask() {
        System.err.println("BEGIN testAlwaysReturnTask");
        AttributeMap task = null;

        try {
            task = testClient.alwaysReturnTask();

            if (task != null) {
                System.err.println("Successful deserialization");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            System.err.println("END testAlwaysReturnTask");
            return task;
        }
    }

    /**
     * Tests whether exceptions are correctly propagated to the client.
     */
    public void testAlwaysThrowException() {
        System.err.println("BEGIN testAlwaysThrowException");
        try {
            testClient.alwaysThrowException();
            System.err.println("Failure: No exception was received");
        } catch (Throwable t) {
            try {
                RemoteException e = TasksClient.expectRemoteException(t);
                System.err.println("Received expected exception");
                e.printStackTrace();
            } catch (Throwable x) {
                System.err.println("Received unexpected exception");
                x.printStackTrace();
            }
        } finally {
            System.err.println("END testAlwaysThrowException");
        }
    }

    /**
     * Tests whether sending an object to the server works properly.
     */
    public AttributeMap testPutMap(AttributeMap map) throws RemoteException {
        System.err.println("BEGIN testPutMap");
        try {
            return testClient.putMap(map);
        } catch (Throwable t) {
            throw TasksClient.expectRemoteException(t);
        } finally {
            System.err.println("END testPutMap");
        }
    }

    protected static RemoteException expectRemoteException(Throwable t) {
        Throwable x = t;
        while (x != null) {
            if (x instanceof RemoteException) {
                return (RemoteException) x;
            }
            x = x.getCause();
        }
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
        throw new RuntimeException(t);
    }

    private static class TimerRequestFilter implements ClientRequestFilter {

        @Override
        public void filter(jakarta.ws.rs.client.ClientRequestContext clientRequestContext) throws IOException {
            clientRequestContext.setProperty("start_timestamp", System.currentTimeMillis());
        }
    }

    private static class TimerResponseFilter implements ClientResponseFilter {

        @Override
        public void filter(jakarta.ws.rs.client.ClientRequestContext clientRequestContext, jakarta.ws.rs.client.ClientResponseContext clientResponseContext) throws IOException {
            Long startTs = (Long) clientRequestContext.getProperty("start_timestamp");
            if (startTs == null) {
                return;
            }
            long stopTs = System.currentTimeMillis();
            long durMs = stopTs - startTs;
            if (durMs >= 60000) {
                System.err.println("ERROR: Slow rest call (" + durMs + " ms) " + clientRequestContext.getMethod() + " " + clientRequestContext.getUri());
            } else if (durMs >= 30000) {
                System.err.println("WARN: Slow rest call (" + durMs + " ms) " + clientRequestContext.getMethod() + " " + clientRequestContext.getUri());
            }
        }
    }
}
