/*
 * Linear search: false for a null or empty array, otherwise true as soon as an element's
 * equals(obj) returns true.
 */
package com.cyvenor.fusion.utils;

public class Arrays {
    public static boolean contain(Object[] objects, Object obj) {
        boolean contain = false;

        if (objects != null && objects.length != 0) {
            for (Object object : objects) {
                if (object.equals(obj)) {
                    contain = true;
                    break;
                }
            }
        }

        return contain;
    }
}
