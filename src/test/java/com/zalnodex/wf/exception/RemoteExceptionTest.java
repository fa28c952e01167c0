/*
 * RemoteException rebuilds the cause chain of an ExceptionBean: a class it can load and build
 * becomes that exception, any other a Cause; each keeps the message and the trace of its link.
 */
package com.zalnodex.wf.exception;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class RemoteExceptionTest {

    @Test
    void causeChainFromBean() {
        // The bean is built from a real two-link chain whose link 0 is the top exception; an
        // unloadable link is then inserted at index 1, between top and bottom, reusing the top
        // link's trace.
        ExceptionBean bean = new ExceptionBean(new IllegalStateException("top", new IOException("bottom")));
        ExceptionBean.Link unknown = new ExceptionBean.Link();
        unknown.setClassName("com.example.NotOnThisClassPath");
        unknown.setMessage("middle");
        unknown.setTrace(bean.getLinks().get(0).getTrace());
        bean.getLinks().add(1, unknown);

        RemoteException e = new RemoteException(bean, 500);
        // The outer message is the top link's class name and message, in the same form as
        // Throwable.toString.
        assertEquals("java.lang.IllegalStateException: top", e.getMessage());
        assertEquals(bean, e.getExceptionBean());

        Throwable top = e.getCause();
        assertInstanceOf(IllegalStateException.class, top);
        assertEquals("top", top.getMessage());
        // A rebuilt exception gets the stack trace recorded in its bean link, not the trace of
        // where it was rebuilt.
        assertArrayEquals(bean.getLinks().get(0).getTrace().toArray(), top.getStackTrace());

        Throwable middle = top.getCause();
        assertInstanceOf(RemoteException.Cause.class, middle);
        assertEquals("com.example.NotOnThisClassPath: middle", middle.getMessage());

        Throwable bottom = middle.getCause();
        assertInstanceOf(IOException.class, bottom);
        assertEquals("bottom", bottom.getMessage());
        // The chain ends where the bean's links end.
        assertNull(bottom.getCause());
    }
}
