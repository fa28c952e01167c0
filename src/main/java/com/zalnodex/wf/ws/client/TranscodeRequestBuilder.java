/*
 * Fluent builder that fills one TranscodeRequest. Each setter stores its value and returns this
 * for chaining. build hands back the same instance, so setters called after build still change it.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.ws.rest.domain.TranscodeRequest;

public class TranscodeRequestBuilder {
    private TranscodeRequest request;

    
    public TranscodeRequestBuilder() {
        this.request = new TranscodeRequest ();
    }
    
    /**
     * An empty string is stored as null, so "" and null both leave the field unset. profile and
     * filename follow the same rule.
     */
    public TranscodeRequestBuilder destName (String destName) {
        if ("".equals(destName))
            destName = null;

        request.setDestName(destName);
        return this;
    }

    public TranscodeRequestBuilder profile (String profile) {
        if ("".equals(profile))
            profile = null;
        
        request.setProfile(profile);
        return this;
    }

    public TranscodeRequestBuilder filename (String filename) {
        if ("".equals(filename))
            filename = null;
        
        request.setFilename(filename);
        return this;
    }
    
    public TranscodeRequestBuilder priority (int priority) {
        request.setPriority(priority);
        return this;
    }
    
    TranscodeRequest build() {
        return request;
    }
}
