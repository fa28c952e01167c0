/*
 * Turns a remote failure described by an ExceptionBean into a local exception: the message comes
 * from the bean's first link, and the cause chain is rebuilt from all links, using the real
 * exception classes where they can be instantiated and Cause wrappers otherwise.
 */
package com.zalnodex.wf.exception;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteException extends Exception implements ExceptionBean.HasExceptionBean {
	private static final long serialVersionUID = 9223229438640122560L;

	private ExceptionBean bean;
	
	/**
	 * Null when no status code was given.
	 */
	private Integer statusCode;

	public RemoteException(String message) {
		super(message);
	}
	
	public RemoteException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public RemoteException(ExceptionBean bean, int statusCode) {
		super(genMessage(bean), genCause(bean));
		this.bean = bean;
		this.statusCode = statusCode;
	}
	
	public RemoteException(ExceptionBean bean) {
		super(genMessage(bean), genCause(bean));
		this.bean = bean;
	}

	@Override
	public ExceptionBean getExceptionBean() {
		return bean;
	}

	/**
	 * Expects at least one link, since the first link is the top of the remote chain.
	 */
	private static String genMessage(ExceptionBean bean) {
		ExceptionBean.Link topLink = bean.getLinks().get(0);
		return topLink.getClassName() + ": " + topLink.getMessage();
	}

	private static Throwable genCause(ExceptionBean bean) {
		// The cause chain is built from the bottom up (in the bean, the top of the chain is the first element of the list)
        List<ExceptionBean.Link> reverseLinks = new ArrayList<>(bean.getLinks());
        Collections.reverse(reverseLinks);
        
        Throwable cause = null;
        // Example: links [A, B] are walked as B then A, so B gets a null cause, A wraps B, and A
        // is returned.
        for (ExceptionBean.Link link : reverseLinks) {
        	Cause wrapped = new Cause(link, cause);
        	try {
        		Class<?> clazz = Class.forName(link.getClassName());
        		Constructor<?> ctor = clazz.getConstructor(String.class, Throwable.class);
        		cause = (Throwable) ctor.newInstance(link.getMessage(), cause);
        		cause.setStackTrace(wrapped.getStackTrace()); // use message, but use stack trace generated for wrapper
        	} catch (Exception e) {
        		// Reached for an unknown class, a class without a (String, Throwable) constructor,
        		// a non-Throwable class or a throwing constructor.
        		cause = wrapped;
        	}
        }
        return cause;
	}
	
	public Integer getStatusCode() {
	    return statusCode;
	}
	
    public static class Cause extends Exception  {
        private static final long serialVersionUID = -4255161383284545415L;
        
        /**
         * Carries the remote class name, message and stack trace.
         */
        public Cause(ExceptionBean.Link link, Throwable parent) {
            super(link.getClassName() + ": " + link.getMessage(), parent);
            StackTraceElement[] trace = link.getTrace().toArray(new StackTraceElement[0]);
            setStackTrace(trace);
        }
    }
}
