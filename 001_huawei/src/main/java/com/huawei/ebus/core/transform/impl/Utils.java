/*
 * Holds reflection helpers shared by the transformers: building instances through constructors,
 * filling default constructor arguments, reading and writing properties through methods or fields,
 * and a few message checks. Failures in creating an instance are logged and turned into the EBUS
 * core message-to-POJO exception. Getter and setter failures are only logged, which leaves a null
 * result or an unchanged object.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.ExceptionUtilsHolder;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 转换器公用的工具方法：创建实例、调用属性的getter/setter、判断保留字段
 *
 */
public class Utils {
    private static final DebugLog LOGGER = LogFactory.getDebugLog(Utils.class);

    /**
     * 转换器自己使用的保留字段，不对应pojo的属性
     */
    private static final Set<String> RESERVED_KEYS = new HashSet<String>(Arrays.asList(Message.REFID,
            Message.CLASS, Message.DEFAULT_CLASS, "_detailMessage"));

    public static Object createInstance(Class<?> clazz) {
        try {
            // Uses the declared no-argument constructor, whatever its access, with an empty
            // argument array; a missing constructor goes through createError like any other
            // failure.
            return createInstance(clazz.getDeclaredConstructor(), null, new Object[0]);
        } catch (NoSuchMethodException e) {
            throw createError(clazz, e);
        }
    }

    public static Object createInstance(Constructor<?> constructor, Object[] constructorArgs, Object[] defaultArgs) {
        try {
            // setAccessible lets private and package-private constructors be called;
            // constructorArgs is used when it is non-null, and defaultArgs otherwise.
            constructor.setAccessible(true);
            return constructor.newInstance(null != constructorArgs ? constructorArgs : defaultArgs);
        } catch (Exception e) {
            throw createError(constructor.getDeclaringClass(), e);
        }
    }

    private static RuntimeException createError(Class<?> clazz, Exception e) {
        if (LOGGER.isErrorEnable()) {
            LOGGER.error("Failed to create instance of " + clazz.getName(), e);
        }
        // The exception is returned rather than thrown, so callers write throw createError(...)
        // and the compiler sees that branch end.
        return ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).coreMsgToPojoErr(new Object[] {clazz});
    }

    /**
     * 构造器参数的缺省值：基本类型为0或false，其他为null
     */
    public static Object[] getConstructorDefaultArgs(Constructor<?> constructor) {
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Reads element 0 of a new one-element primitive array to get the type's default
            // value; parameters (int, String, boolean) give [0, null, false].
            args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        return args;
    }

    /**
     * 没有无参构造器的异常类，取参数最少的public构造器
     */
    public static Constructor<?> getProperConstructor(Class<?> clazz) {
        Constructor<?> proper = null;
        for (Constructor<?> constructor : clazz.getConstructors()) {
            // The strict less-than keeps the first constructor among those with the fewest
            // parameters, in the order getConstructors returns them; a class with no public
            // constructor gives null.
            if (null == proper || constructor.getParameterTypes().length < proper.getParameterTypes().length) {
                proper = constructor;
            }
        }
        return proper;
    }

    public static String capital(String name) {
        // Upper-cases only the first char, so name becomes Name; name must not be empty.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * 第二个字母大写的属性名（如xValue），其getter/setter不改变首字母：getxValue
     */
    public static boolean isSpecialBeanName(String name) {
        // xValue gives true, value and URL give false, and a one-char name always gives false.
        return name.length() > 1 && Character.isLowerCase(name.charAt(0)) && Character.isUpperCase(name.charAt(1));
    }

    @SuppressWarnings("unchecked")
    public static <T> T callGetter(Object obj, Method getter) {
        try {
            return (T) getter.invoke(obj);
        } catch (Exception e) {
            logAccessError(obj, getter, e);
            // Null is returned both on failure and for a property that holds null, so callers
            // cannot tell the two apart.
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T callGetter(Object obj, Field field) {
        try {
            field.setAccessible(true);
            return (T) field.get(obj);
        } catch (Exception e) {
            logAccessError(obj, field, e);
            return null;
        }
    }

    public static void callSetter(Object obj, Method setter, Object value) {
        try {
            setter.invoke(obj, value);
        } catch (Exception e) {
            // Failures are logged and swallowed, so the object keeps its old value.
            logAccessError(obj, setter, e);
        }
    }

    public static void callSetter(Object obj, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(obj, value);
        } catch (Exception e) {
            logAccessError(obj, field, e);
        }
    }

    private static void logAccessError(Object obj, AccessibleObject member, Exception e) {
        if (LOGGER.isErrorEnable()) {
            LOGGER.error("Failed to access [" + member + "] of object[" + obj + "].", e);
        }
    }

    /**
     * 是否为空的消息列表：没有元素的MessageList，或没有任何字段的MessageObject
     */
    public static boolean isEmptyMessageList(MessageObject mo) {
        // A MessageList is counted by its elements and any other MessageObject by its properties;
        // mo must not be null.
        if (mo instanceof MessageList) {
            return ((MessageList) mo).getSize() == 0;
        }
        return mo.toPropertyMap().isEmpty();
    }

    /**
     * 消息带有_refId时，把新建的对象登记在该引用下
     */
    public static void refIdNotNull(TransformerContext context, MessageObject mo, Object obj) {
        Object refId = mo.get(Message.REFID);
        // Only a message that carries a REFID value registers the object; without one, nothing is
        // put on the context.
        if (null != refId) {
            context.putObject(refId, obj);
        }
    }

    public static boolean isReservedKey(String key) {
        return RESERVED_KEYS.contains(key);
    }
}
