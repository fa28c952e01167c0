/*
 * Unchecked exception whose constructors only pass a message and cause to RuntimeException.
 */
package com.zalnodex.wf.mq;

public class RetryMessageException extends RuntimeException {

	private static final long serialVersionUID = -9205481270869161733L;

	/**
	 * Protected, so only subclasses or this package can create one without a message.
	 */
	protected RetryMessageException() {
		super();
	}

	public RetryMessageException(String msg) {
		super(msg);
	}

	public RetryMessageException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
