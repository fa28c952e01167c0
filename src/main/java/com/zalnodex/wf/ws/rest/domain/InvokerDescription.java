/*
 * Describes an invoker derived from a user action: its name and whether it is shown as a web page
 * rather than downloaded. The of factory accepts only actions that report themselves as invoker
 * actions.
 */
package com.zalnodex.wf.ws.rest.domain;

import com.zalnodex.wf.attributes.shared.type.UserAction;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "Invoker Description")
public class InvokerDescription {

	@Schema(description = "Invoker name")
	private String name;
	
	@Schema(description = "Invoker is not a download but a webpage to be displayed")
	private boolean web;

	public static InvokerDescription of(UserAction invokeAction) {
		// Rejects the action before any lookup, so getCorrespondingInvoker is reached only for
		// invoker actions.
		if (!invokeAction.isInvokerAction()) throw new IllegalArgumentException("User action " + invokeAction + " is not an invoker action");
		
		InvokerDescription desc = new InvokerDescription();
		
		desc.setName(invokeAction.getCorrespondingInvoker().name());
		desc.setWeb(invokeAction.isWebPageAction());
		
		return desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isWeb() {
		return web;
	}

	public void setWeb(boolean web) {
		this.web = web;
	}

	@Override
	public String toString() {
		return "InvokerDescription [name=" + name + ", web=" + web + "]";
	}
	
}
