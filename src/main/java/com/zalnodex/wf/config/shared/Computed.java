/*
 * How the value of a field with Attribute.COMPUTED is worked out: the operation names the method,
 * and the parameter is its input, an expression, a metadata key or a JSON path.
 */
package com.zalnodex.wf.config.shared;

import java.io.Serializable;

public class Computed implements Serializable {

    private static final long serialVersionUID = 4036046542839191189L;

    public enum Operation {
        /** The parameter is an expression evaluated by the client. */
        CLIENT_EXPRESSION,
        /** The parameter is an expression evaluated by the server. */
        SERVER_EXPRESSION,
        /** The parameter is the key of an unmanaged metadata value. */
        SERVER_UNMANAGED_METADATA_BY_KEY,
        /** The parameter is a JSON path into the unmanaged metadata. */
        SERVER_UNMANAGED_METADATA_BY_JSON_PATH
    }

    private Operation operation;
    private String parameter;

    public Operation getOperation() {
        return operation;
    }

    public void setOperation( Operation operation ) {
        this.operation = operation;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter( String parameter ) {
        this.parameter = parameter;
    }

}
