/*
 * Runtime method annotation read by NetworkCheckAspect, whose showToast flag decides whether a
 * call skipped while offline shows a short toast.
 */
package com.cyvenor.gamesdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NetworkCheck {
    boolean showToast() default true;

    String message() default "";

    int messageId() default 0;
}
