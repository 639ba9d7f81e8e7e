/*
 * Wraps one reflected handler and the object it runs on, held weakly so the handler does not keep
 * the receiver alive. invoke chooses a static or instance call and passes the event arguments only
 * when the method declares parameters.
 */
package com.cyvenor.fusion.event;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReceiverMethod implements EventHandler {

    private WeakReference<Object> target;
    private Method method;
    private boolean isStatic;
    private boolean hasParams;

    ReceiverMethod(Object targetObj, Method method) {
        this.target = new WeakReference<Object>(targetObj);
        this.method = method;
        // Lets private handlers, such as private static ones, be called.
        this.method.setAccessible(true);
        Class<?>[] params = this.method.getParameterTypes();
        boolean hasParam = params != null && params.length != 0;
        int modifier = this.method.getModifiers();

        this.isStatic = Modifier.isStatic(modifier);
        this.hasParams = hasParam;
    }

    @Override
    public boolean invoke(Object... args) {
        try {
            if (isStatic) {
                if (hasParams) {
                    method.invoke(null, args);
                } else {
                    method.invoke(null);
                }
                return true;
            }
            if (target.get() == null) {
                return false;
            }
            if (hasParams) {
                method.invoke(target.get(), args);
            } else {
                method.invoke(target.get());
            }
            return true;
        } catch (IllegalAccessException
                | IllegalArgumentException
                | InvocationTargetException e) {
        }
        return false;
    }

}
