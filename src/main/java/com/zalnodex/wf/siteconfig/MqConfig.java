/*
 * Getters for the Mq user name, password, broker URL and Guice module class.
 */
package com.zalnodex.wf.siteconfig;

public interface MqConfig
{
	String getMqUserName();

	String getMqPassword();

	String getMqBrokerUrl();

	Class<? extends com.google.inject.Module> getMqModule();
}
