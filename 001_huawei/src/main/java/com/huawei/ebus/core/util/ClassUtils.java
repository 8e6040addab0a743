/*
 * Wraps class loading and reflection lookups, turning checked reflection failures into nulls or
 * framework exceptions. getClass tries two class loaders in turn, getFields gathers property
 * fields up the class hierarchy, and the remaining helpers cover public methods, methods declared
 * on the class itself, and field writes.
 */
package com.huawei.ebus.core.util;

import com.huawei.csc.usf.framework.ExceptionUtilsHolder;
import com.huawei.csc.usf.framework.exception.USFException;
import com.huawei.csc.usf.framework.sr.ServiceType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类加载与反射工具类
 *
 */
public class ClassUtils {

    /**
     * 按类名加载类，先用线程上下文类加载器，再用本类的类加载器
     *
     * @param name 类名
     * @return 类
     */
    public static Class<?> getClass(String name) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (null != loader) {
            try {
                // Passing true runs the class's static initializers on load. Only
                // ClassNotFoundException falls back to the next loader; other loading errors
                // propagate.
                return Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // 再用本类的类加载器查找
            }
        }
        // Also reached when the thread has no context loader; a second miss throws the EBUS
        // class-not-found exception.
        return getClass(name, ClassUtils.class.getClassLoader());
    }

    public static Class<?> getClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).coreClassNotFound(e);
        }
    }

    /**
     * 获取作为属性的字段（非static、非transient），包括父类的字段，子类字段覆盖同名的父类字段
     *
     * @param clazz 类
     * @return 字段名与字段的映射
     */
    public static Map<String, Field> getFields(Class<?> clazz) {
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        if (null == clazz || Object.class == clazz) {
            return fields;
        }
        // Recursing first puts superclass fields before the class's own fields in the map. A field
        // of the same name declared lower down replaces the value but keeps the superclass entry's
        // position. Interfaces and Object give an empty map.
        fields.putAll(getFields(clazz.getSuperclass()));
        for (Field field : clazz.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Synthetic fields, such as an inner class's reference to its outer instance, are left
            // out along with static and transient ones.
            if (!field.isSynthetic() && !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }

    /**
     * 获取public方法
     *
     * @return 方法，不存在时返回null
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        try {
            // Finds public methods, including inherited ones; a missing method gives null instead
            // of an exception.
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * 获取本类声明的方法（可以是private），并设置为可访问
     */
    public static Method getPrivateMethod(Class<?> clazz, String name, Class<?>[] parameterTypes)
            throws NoSuchMethodException {
        // Searches only this class's own declarations, not its superclasses, and throws
        // NoSuchMethodException when the method is missing.
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
    }

    public static void setField(Field field, Object target, Object value) {
        try {
            // The field is not made accessible here, so the caller must do that for non-public
            // fields; only IllegalAccessException is wrapped.
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new USFException("Failed to set field " + field.getName(), e);
        }
    }
}
