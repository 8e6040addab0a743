/*
 * Calls two internal XmlBeans helpers through reflection: upper-camel-case naming and the reserved
 * property name check. The Method objects are resolved once in the static initializer. A failed
 * lookup is only logged and leaves the field null, so later calls fail and are rethrown as the
 * framework's core-class-not-found exception.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.ExceptionUtilsHolder;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.ebus.core.util.ClassUtils;

import java.lang.reflect.Method;

/**
 * <pre>
 * XmlBeans命名工具类.
 * 
 * 通过反射调用XmlBeans内部的命名转换和保留字判断方法
 * </pre>
 * 
 */
public class XmlBeanNameUtil {
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(XmlBeanNameUtil.class);
    private static Method upperCamelCase;
    private static Method isReservedPropertyName;

    static {
        try {
            Class<?> clazz = ClassUtils.getClass("org.apache.xmlbeans.impl.common.NameUtil"); //$NON-NLS-1$
            upperCamelCase = clazz.getMethod("upperCamelCase", String.class); //$NON-NLS-1$

            clazz = ClassUtils.getClass("org.apache.xmlbeans.impl.schema.StscJavaizer"); //$NON-NLS-1$
            // protectReservedPropertyNames is not public, so it is fetched with getPrivateMethod
            // instead of getMethod.
            isReservedPropertyName = ClassUtils.getPrivateMethod(clazz, "protectReservedPropertyNames", new Class[]{String.class}); //$NON-NLS-1$
        } catch (SecurityException e) {
            if (DEBUGGER.isErrorEnable()) {
                DEBUGGER.error("Failed to init XmlBeanNameUtil.", e); //$NON-NLS-1$
            }
        } catch (NoSuchMethodException e) {
            if (DEBUGGER.isErrorEnable()) {
                DEBUGGER.error("Failed to init XmlBeanNameUtil.", e); //$NON-NLS-1$
            }
        }
    }

    /**
     * 大骆驼命名
     * 
     * @param xmlName xml名称
     * @return 大骆驼格式的名称
     */
    public static String upperCamelCase(String xmlName) {
        try {
            // The receiver is null because the target is static. Any failure, including a null
            // Method, is wrapped in the framework exception.
            return (String)upperCamelCase.invoke(null, xmlName);
        } catch (Exception e) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).coreClassNotFound(e);
        }
    }

    /**
     * java保留字
     * 
     * @param xmlName xml名称
     * @return 是否为保留的属性名
     */
    public static boolean isReservedPropertyName(String xmlName) {
        try {
            // The result is cast to Boolean and unboxed inside the try, so a null or wrong-typed
            // return is wrapped the same way.
            return (Boolean)isReservedPropertyName.invoke(null, xmlName);
        } catch (Exception e) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).coreClassNotFound(e);
        }
    }
}
