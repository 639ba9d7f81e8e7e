/*
 * Static helpers that look up and use class members by name through Java reflection. Apart from
 * getField, they log or print failures and return false or null instead of throwing, so a null
 * result can mean either a missing member or a member whose value is null. getField passes its
 * lookup and access exceptions to the caller.
 */
package com.cyvenor.fusion.common.reflect;

import android.util.Log;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {
    private static final String TAG = ReflectionUtil.class.getSimpleName();

    @KeepIt
    private ReflectionUtil() {
    }

    /**
     * getMethod finds only public methods, declared or inherited, with exactly these parameter
     * types; a missing one is printed and gives false.
     */
    @KeepIt
    public static boolean existsInstanceMethod(Object instance, String method, Class[] args) {
        boolean exists = false;
        try {
            instance.getClass().getMethod(method, args);
            exists = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return exists;
    }

    @KeepIt
    public static <T> T getConstantValue(Class classObj, String name) {
        Object value = null;
        try {
            value = classObj.getDeclaredField(name).get(null);
        } catch (NoSuchFieldException nsfe) {
            Log.e(TAG, "can not find " + name + " in " + classObj.getName());
        } catch (IllegalAccessException iae) {
            Log.e(TAG, name + " is not accessible");
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "arguments error when get " + name);
        } catch (Exception e) {
            Log.e(TAG, "can not get constant" + name);
        }
        return (T) value;
    }

    @KeepIt
    public static Object getField(Object object, Class<?> classObject, String name)
            throws NoSuchFieldException, IllegalAccessException {
        // The field must be declared on classObject itself; setAccessible lets a private field be
        // read.
        Field field = classObject.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @KeepIt
    public static <T> T invokeInstanceMethod(Object instance, String method, Class[] args,
                                             Object[] argValues) {
        // An exception thrown by the invoked method is also logged and turned into null.
        Class classObj = instance.getClass();
        try {
            Method realMethod = classObj.getMethod(method, args);
            return (T) realMethod.invoke(instance, argValues);
        } catch (NoSuchMethodException nsme) {
            Log.e(TAG, "can not find " + method + " in " + classObj.getName());
        } catch (IllegalAccessException iae) {
            Log.e(TAG, method + " is not accessible");
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "arguments are error when invoking " + method);
        } catch (InvocationTargetException ite) {
            Log.e(TAG, "an exception was thrown by the invoked method when invoking " + method);
        }
        return null;
    }
}
