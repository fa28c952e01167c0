/*
 * Checked exception for marshalling failures that can carry the failing payload text; payload()
 * and logged() return the same instance, so callers can chain them in a throw statement.
 */
package com.zalnodex.wf.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarshallingException extends Exception {
	private static final long serialVersionUID = 7167313765270963549L;
	private String payload;

	protected MarshallingException() {}
	
	public MarshallingException(String msg) {
		super(msg);
	}
	
	public MarshallingException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public MarshallingException payload(String payload) {
		this.payload = payload;
		return this;
	}
	
	/**
	 * Logs under the origin's class, with the message and stack at error level and the payload at
	 * debug level only when one was set.
	 */
	public MarshallingException logged(Object origin) {
		Logger logger = LoggerFactory.getLogger(origin.getClass());
		logger.error(getMessage(),  this);
		if (payload != null) {
			logger.debug("Failing payload: {}", payload, this);
		}
		return this;
	}
	
	public String getPayload() {
		return payload;
	}
	
}
