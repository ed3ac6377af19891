/*
 * STAND-IN, NOT THE REAL LIBRARY. org.eclipse.jdt.annotation.SuppressWarnings is an annotation of
 * the Eclipse compiler's annotation package, which no served version of that package holds.
 *
 * SuppressWarnings: tells the Eclipse compiler which of its warnings (e.g. "null") to keep quiet on
 * the element annotated; kept in the source only.
 */
package org.eclipse.jdt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.CONSTRUCTOR, ElementType.LOCAL_VARIABLE})
public @interface SuppressWarnings {

	/** Names of the warnings. */
	String[] value();
}
