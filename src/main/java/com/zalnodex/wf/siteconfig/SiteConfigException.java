/*
 * Unchecked exception for configuration failures that records which config class was involved and
 * adds that class's simple name to the message.
 */
package com.zalnodex.wf.siteconfig;

public class SiteConfigException extends RuntimeException {

	private static final long serialVersionUID = 4922106080569756201L;
	
	private Class<? extends AbstractSiteConfig> configClass; 
	
	protected SiteConfigException() {}
	
	public SiteConfigException(String message, Class<? extends AbstractSiteConfig> configClass, Throwable cause) {
		// The configClass argument must not be null here, since getSimpleName is called on it; for
		// example, message "bad value" with a class named Foo yields "bad value; Foo".
		super(message + "; " + configClass.getSimpleName(), cause);
		this.configClass = configClass;
	}

    public SiteConfigException(String message, Class<? extends AbstractSiteConfig> configClass) {
        // Passes a null cause, so only the message and class are recorded.
        this(message, configClass, null);
    }

	public Class<? extends AbstractSiteConfig> getConfigClass() {
		return configClass;
	}

	public void setConfigClass(Class<? extends AbstractSiteConfig> configClass) {
		this.configClass = configClass;
	}

}
