package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.Attribute;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface Activity {

	/**
	 * Specifies the attributes for which this activity requires input.
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface InputAttributes {
		Attribute[] value();
	}

	/**
	 * Specifies the attributes for which this activity provides output.
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface OutputAttributes {
		Attribute[] value();
	}

	/**
	 * Indicates that this Activity is internally invoked.
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface Internal {
	}

	/**
	 * Indicates that this Activity or RecoveryActivity is interactive.
	 */
	@Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target({ElementType.FIELD})
	public @interface Interactive {
	}


}
