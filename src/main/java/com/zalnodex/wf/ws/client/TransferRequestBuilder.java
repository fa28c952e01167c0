/*
 * Fluent builder for a TransferRequest covering destination type and name, filename, language and
 * priority. build is visible only inside this package and returns the builder's own instance
 * rather than a copy.
 */
package com.zalnodex.wf.ws.client;

import com.zalnodex.wf.ws.rest.domain.TransferRequest;

public class TransferRequestBuilder {
    private TransferRequest request;

    public TransferRequestBuilder() {
        this.request = new TransferRequest ();
    }

    /**
     * An empty string becomes null here and in the other string setters, so blank input leaves the
     * field unset.
     */
    public TransferRequestBuilder destType(String destType) {
        if ("".equals(destType))
            destType = null;

        request.setDestType(destType);
        return this;
    }

    public TransferRequestBuilder destName(String destName) {
        if ("".equals(destName))
            destName = null;

        request.setDestName(destName);
        return this;
    }

    public TransferRequestBuilder filename(String filename) {
        if ("".equals(filename))
            filename = null;
        
        request.setFilename(filename);
        return this;
    }
    
    public TransferRequestBuilder language(String language) {
        if ("".equals(language))
            language = null;
        
        request.setLanguage(language);
        return this;
    }

    /**
     * Priority is an Integer, so a null is passed to the request unchanged.
     */
    public TransferRequestBuilder priority(Integer priority) {
        request.setPriority(priority);
        return this;
    }
    
    TransferRequest build() {
        return request;
    }
}
