/*
 * Carries an exception over the REST interface (media type application/vnd.zalnodex.exception-v1+json)
 * as the list of links of its cause chain: the top exception first, then each cause in turn. Every
 * link keeps the class name, the message and the stack trace of its exception, so the receiving
 * side (RemoteException) can rebuild the chain.
 */
package com.zalnodex.wf.exception;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Schema(description = "An exception with its cause chain")
public class ExceptionBean {
	/**
	 * Implemented by exceptions that hold the bean they were built from.
	 */
	public interface HasExceptionBean {
		ExceptionBean getExceptionBean();
	}

	@Schema(description = "One exception of the cause chain")
	public static class Link {
		@Schema(description = "Class name of the exception")
		private String className;
		@Schema(description = "Message of the exception")
		private String message;
		@Schema(description = "Stack trace of the exception")
		private List<StackTraceElement> trace = new ArrayList<>();

		public Link() {}

		public Link(Throwable t) {
			this.className = t.getClass().getName();
			this.message = t.getMessage();
			this.trace = new ArrayList<>(Arrays.asList(t.getStackTrace()));
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public List<StackTraceElement> getTrace() {
			return trace;
		}

		public void setTrace(List<StackTraceElement> trace) {
			this.trace = trace;
		}
	}

	@Schema(description = "The cause chain, top exception first", required = true)
	private List<Link> links = new ArrayList<>();

	public ExceptionBean() {}

	/**
	 * Builds the bean of the given exception, one link for it and for each of its causes.
	 */
	public ExceptionBean(Throwable t) {
		for (Throwable x = t; x != null; x = x.getCause()) {
			links.add(new Link(x));
		}
	}

	public List<Link> getLinks() {
		return links;
	}

	public void setLinks(List<Link> links) {
		this.links = links;
	}
}
