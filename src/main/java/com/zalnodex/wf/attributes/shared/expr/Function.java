package com.zalnodex.wf.attributes.shared.expr;

import java.util.List;

/**
 * Represents a function.
 *
 */
public interface Function {

    /**
     * Applies the function to some arguments.
     * @param args the arguments of the call.
     * @return the result of applying the function
     */
    Object apply(List<Object> args);
}
