package com.cyvenor.fusion.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks a receiver method as handler of the given event ids.
 *
 * usage example:
 *
 * 1> annotation-style
 *      @KeepIt
 *      public class AuthBusiness extends BaseReceiver {
 *          @KeepIt
 *          @Subscribe(ids = {1, 8, 33, ...})
 *          public void foo(String... args) {}
 *
 *          @Subscribe(ids = {7, 10})
 *          private static void foo2(List<String> list, String... args) {}
 *      }
 *
 * 2> event-send
 *      EventBus.instance().publish(0x130, 123L, "abc");
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Subscribe {
    // Event ids routed to the method. An id already claimed on the same receiver is ignored.
    // Runtime retention is required because registration reads this annotation reflectively.
    int[] ids();
}
