package com.zalnodex.wf.siteconfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigMonitor implements Runnable { 
    private static final Logger logger = LoggerFactory.getLogger(ConfigMonitor.class);
    
    private final Class<? extends AbstractSiteConfig> clazz;
    private final AbstractSiteConfig siteConfig;
    private final Path filePath;
    
    <T extends AbstractSiteConfig> ConfigMonitor(Class<T> clazz, AbstractSiteConfig s, Path filePath) throws IOException {
        this.clazz = clazz;
        this.siteConfig = s;
			 if (filePath != null) {
				 this.filePath = filePath.toRealPath();
			 } else {
				 this.filePath = null;
			 }
    }
    
    // The changes to the watched configFile are detected by the watcher service of the configDir (filePath.getParent())
    // That means it will need to ensure we got the modify event of the specific file (which is the only one we listen for)
    @Override
    public void run() {
			logger.info("Starting monitoring of " + filePath);

			if (filePath == null) {
				logger.error("No path to configuration file specified");
				return;
			}
				
				if (!AbstractSiteConfig.haveReloadable(clazz)) {
					logger.info("Configuration " + clazz.getSimpleName() + " doesn't have any reloadable values. No monitoring will be performed.");
					return;
				}
            
		    WatchService watcher;
		    
			try {
				watcher = filePath.getFileSystem().newWatchService();
			} catch (IOException e) {
				logger.warn("Could not create watcher service, configuration will not be monitored for updates " + filePath);
				return;
			}

			WatchKey regKey;
		    try {
				// we need to be watching the directory (configDir)
		        Path configDir = filePath.getParent(); 
		        if (configDir == null) {
		        	logger.error("Could not watch config file " + filePath);
		            return;
		        } else {
				    regKey = configDir.register(watcher, StandardWatchEventKinds.ENTRY_MODIFY);
				    logger.debug("Added watcher to configDir: " + configDir);
		        }
			} catch (IOException e) {
				logger.error("Failed to setup monitoring of the configuration file " + filePath, e);
				return;
			}
		    	
		    // Check for file events
		    while(!Thread.currentThread().isInterrupted()) {
		        WatchKey gotKey;
		        
				try {
					gotKey = watcher.poll(30, TimeUnit.SECONDS); // poll with timeout
				} catch (InterruptedException x) {
					// on interrupt, stops the monitor
					logger.info("Watcher was interrupted, monitoring of configuration is stopped.");
					break;
				}
				
				// no key caught
			    if(gotKey == null) {
			        continue;   
			    }
			
			    if(!gotKey.equals(regKey)) {
			    	// This should not happen, but just in case...
			    	logger.debug("Got a watcher key we don't know about?!?! Ignoring!");
			    	gotKey.reset();
			        continue;
			    }
			    
			    // we've got a file event, time to handle it...
			    for(WatchEvent<?> event : gotKey.pollEvents()) {
			    	if(event.context() == null) {
			    		gotKey.reset();
			    		continue;
			    	}
			    	
			    	if(event.kind() == null) {
			    		logger.error("Got a file event with null kind, ignoring");
			    		gotKey.reset();
			    		continue;
			    	}
			                
			        Path eventPath = (Path)event.context();
			                
			        // We're only interested in modifications of the configuration file
			        if (!(event.kind() == StandardWatchEventKinds.ENTRY_MODIFY && eventPath.getFileName().equals(filePath.getFileName()))) {
			        	continue;
					}
					
					Properties p = new Properties();
					try (InputStream siteConfigStream = Files.newInputStream(filePath)) {
						try {
							p.load(siteConfigStream);
						} catch (IOException e) {
							throw new SiteConfigException("Property file '" + filePath + "' is not valid", clazz, e);
						}
						
						// all set, reload!
						reloadProperties(clazz, siteConfig, p);
					} catch (IOException e1) {
						logger.warn("Failed to reload configuration file", e1);
					}
			    }
		
			    gotKey.reset();
			}
		    
		    // on interrupt, stops the monitor
		    try {
				watcher.close();
			} catch (IOException e) {
				logger.error("Failed to close the watcher", e);
			}
			logger.info("Stopping monitoring of " + filePath);
	    }
    
    /**
     * All entries of the modified configuration file are loaded from the {@link Properties} list,
     * but only the reloadable ones are re-set to the configuration instance.
     * Changes are logged.
     * 
     * @param properties  The modified properties, loaded from the configuration file   
     */
    private <T extends AbstractSiteConfig> void reloadProperties(Class<T> clazz, AbstractSiteConfig s, Properties properties) {
    	String newline = System.getProperty("line.separator");
    	StringBuilder sb = new StringBuilder(clazz.getSimpleName() + " configuration entries reloaded:");
    	sb.append(newline);
		for (Method m : clazz.getDeclaredMethods()) {
			AbstractSiteConfig.Reloadable r = m.getAnnotation(AbstractSiteConfig.Reloadable.class);
			
			if (r != null) {
				// we have a reloadable method, this config entry can be reloaded, get property value
				// we will need the name of the method to (re)set it
				AbstractSiteConfig.Config c = m.getAnnotation(AbstractSiteConfig.Config.class);
				if (c != null && m.getName().startsWith("get")) {
					// set config value
					AbstractSiteConfig.setSiteConfigValue(s, clazz, m, properties, sb);
				}
			}
		}
		logger.info(sb.toString());
    }
	
}
