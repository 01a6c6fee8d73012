package com.daldato.contacts.util;

import java.lang.reflect.Method;

/**
 * Reflective calls of APIs that may be missing on a device. Each step gives null or false instead
 * of throwing.
 */
public class ReflectUtils {

    public static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            return null;
        }
    }

    public static Method findMethod(Class clazz, String name, Class... parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeStatic(Method method, Object... args) {
        try {
            return method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the method ran without throwing.
     */
    public static boolean invokeInstance(Object target, Method method, Object... args) {
        try {
            method.invoke(target, args);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
