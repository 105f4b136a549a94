/*
 * Type annotation kept at runtime, so reflection can read the class stored in its target element.
 */
package com.s1.lib.hook;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InvokeTarget {
	Class<?> target();
}
