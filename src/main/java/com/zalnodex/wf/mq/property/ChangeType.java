/*
 * Maps the ZalnodexChangeType message property to enum constants, written as lower-case names and
 * parsed back without regard to case.
 */
package com.zalnodex.wf.mq.property;

import com.zalnodex.wf.mq.MqMessage;

import java.util.Locale;

public enum ChangeType {
	
	CHKSUMPASS,
	CHKSUMFAIL,
	CREATE,
	UPDATE,
	DELETE,
	DELETE_REQ,
	RESTORE,
	MEDIA_MOVE;

	public static final String PROPERTY_NAME = "ZalnodexChangeType";
	
	@Override
	public String toString() {
		return name().toLowerCase(Locale.ROOT);
	}
	
	/**
	 * Upper-cases the text and looks up the constant; unknown text or null input ends in the catch
	 * and yields null.
	 */
	public static ChangeType fromString(final String value) {
		try {
			return valueOf(value.toUpperCase(Locale.ROOT));
		} catch (Exception ex) {
			return null;
		}		
	}
	
	public static ChangeType fromMessage(final MqMessage message) {
		String str = message.get(PROPERTY_NAME);
		if (str == null) {
			return null;
		}
		return fromString(str);
	}

}
