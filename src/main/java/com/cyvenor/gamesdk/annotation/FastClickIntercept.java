/*
 * Runtime method annotation read by FastClickAspect, which passes interval with the clicked View
 * to FastClickChecker.isFastDoubleClick.
 */
package com.cyvenor.gamesdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface FastClickIntercept {
    long interval() default 1000;
}
