package com.zalnodex.wf.siteconfig;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.AbstractModule;
import com.google.inject.Module;

import java.util.EnumSet;
import java.util.Properties;

public class SiteConfigModule extends AbstractModule
{
	/** Enumeration of site-specific modules that can be optionally installed. */
	public enum Implementation
	{
		MAMBRELLA,
		ACTIVITY_SITE_CODE,
		MQ,
		BPMS
	}

	// Optional properties to pre-populate the config
	private Properties properties;

	private final EnumSet<Implementation> implementations = EnumSet.noneOf(Implementation.class);

	/** The name of the process being configured. */
	private String processName = null;

	/**
	 * Constructor which will derive its configuration from the default properties file.
	 */
	public SiteConfigModule()
	{
	}

	/**
	 * Constructor which will derive its configuration from the given properties.
	 * 
	 * @param properties  The config properties.
	 */
	public SiteConfigModule(Properties properties)
	{
		this.properties = properties;
	}

	/** Add an implementation to install. */
	public SiteConfigModule with(Implementation mod)
	{
		implementations.add(mod);
		return this;
	}

	@VisibleForTesting
	public SiteConfigModule setting(String key, String value)
	{
		if (properties == null)
		{
			properties = new Properties();
		}
		properties.put(key, value);
		return this;
	}

	/** Sets the name of the process being configured. */
	public SiteConfigModule processName(String processName)
	{
		Preconditions.checkNotNull(processName, "Null processName is not allowed");
		this.processName = processName;
		return this;
	}

	private void install(Class<? extends Module> moduleClass)
	{
		if (moduleClass == null)
		{
			return;
		}
		try
		{
			Module module = moduleClass.getDeclaredConstructor().newInstance();
			install(module);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Unable to instanciate module " + moduleClass.toString() +  " specified in SiteConfig", e);
		}
	}

	@Override
	protected void configure()
	{
		// Runtime check that Java 21 or above is used
		if (Double.valueOf(System.getProperty("java.specification.version")) < 21)
		{
			throw new Error("Java version 21 or above required; found " + System.getProperty("java.specification.version") + " (" + System.getProperty("java.version") + ")");
		}
		
		SiteConfig siteConfig;
		if (properties == null)
		{
			siteConfig = SiteConfig.fromDefaultPropertiesFile();
		}
		else
		{
			siteConfig = SiteConfig.fromProperties(properties);
		}
		bind(SiteConfig.class).toInstance(siteConfig);

		if (implementations.contains(Implementation.MAMBRELLA))
		{
			install(siteConfig.getMamModule());
		}

		if (implementations.contains(Implementation.ACTIVITY_SITE_CODE))
		{
			install(siteConfig.getActivitiesSiteModule());
		}

		if ((implementations.contains(Implementation.BPMS)) && (siteConfig.getBpmsEnable() == Boolean.TRUE))
		{
			install(siteConfig.getBpmsModule());
		}

		if (implementations.contains(Implementation.MQ))
		{
			Preconditions.checkNotNull(processName, "Null processName is not allowed");
			bind(String.class).annotatedWith(ProcessName.class).toInstance(processName); // Publish the process name
			install(siteConfig.getMqModule());
		}

		String extraModule = System.getenv("EXTRA_MODULE");
		if (!Strings.isNullOrEmpty(extraModule))
		{
		    try
		    {
		        Class<? extends Module> clazz = (Class<? extends Module>) Class.forName(extraModule, true, siteConfig.classLoader());
		        install(clazz);
		    }
		    catch (ClassNotFoundException e)
		    {
		        throw new IllegalStateException("Non-existing class specified as environment variable EXTRA_MODULE", e);
		    }
		}
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof SiteConfigModule);
	}

	@Override
	public int hashCode()
	{
		return SiteConfigModule.class.hashCode();
	}
}
