/*
 * Supplies the JAX-RS runtime with a Jackson ObjectMapper for every requested type, taking it from
 * the injected configuration helper, which must be set before getContext runs.
 */
package com.zalnodex.wf.ws.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalnodex.wf.config.server.JacksonConfigMapperImpl;

import jakarta.ws.rs.ext.ContextResolver;
import jakarta.ws.rs.ext.Provider;

import javax.inject.Inject;

@Provider
public class JacksonContextResolver implements ContextResolver<ObjectMapper> {
	
	private JacksonConfigMapperImpl jcmi;
	
	@Inject
	public void injectHelpers(JacksonConfigMapperImpl jcmi) {
		this.jcmi = jcmi;
	}
	
    @Override
    public ObjectMapper getContext(final Class<?> objectType) {
        return jcmi.mapper();
    }
}
