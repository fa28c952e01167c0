/*
 * Holds the string options of a QC request: profile, priority, context and type. No setter checks
 * its value, and copy() returns a field-by-field duplicate made by the copy constructor.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Copyable;

public class QCRequestOptions implements Copyable {

	private String profile;
	private String priority;
	private String qcContext;
	private String qcType;

	public QCRequestOptions() {
	}

	/**
	 * Copies the four String references. Strings are immutable, so the copy shares no changeable
	 * state with the source.
	 */
	public QCRequestOptions(QCRequestOptions options) {
		this.profile = options.getProfile();
		this.priority = options.getPriority();
		this.qcContext = options.getQcContext();
		this.qcType = options.getQcType();
	}

	/**
	 * @return The profile
	 */
	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	/**
	 * @return The priority
	 */
	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * @return the context
	 */
	public String getQcContext() {
		return qcContext;
	}

	/**
	 * @param qcContext
	 *            the qcContext to set
	 */
	public void setQcContext(String qcContext) {
		this.qcContext = qcContext;
	}

	/**
	 * @return the type
	 */
	public String getQcType() {
		return qcType;
	}

	/**
	 * @param qcType
	 *            the qcType to set
	 */
	public void setQcType(String qcType) {
		this.qcType = qcType;
	}

	@Override
	public Copyable copy() {
		return new QCRequestOptions(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Lists every field, and string concatenation prints an unset one as null.
		return "QCRequestOptions [profile=" + profile + ", priority=" + priority + ", qcContext=" + qcContext + ", qcType=" + qcType + "]";
	}

}
