/*
 * Runtime method annotation read by StackPrintAspect; when debug is true, the current thread's
 * stack is logged before the method runs.
 */
package com.cyvenor.gamesdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface StackPrinter {
    boolean debug() default false;
}
