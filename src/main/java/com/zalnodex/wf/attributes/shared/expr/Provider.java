/*
 * Chunked, closable character source that JavaCharStream reads from and closes at end of input.
 */
package com.zalnodex.wf.attributes.shared.expr;

import java.io.Closeable;
import java.io.IOException;

public interface Provider extends Closeable {

    int read(char[] cbuf,
             int off,
             int len) throws IOException;
}
