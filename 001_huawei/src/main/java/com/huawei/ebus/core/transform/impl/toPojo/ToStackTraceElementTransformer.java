/*
 * Builds a StackTraceElement from a message's declaringClass, methodName, fileName and lineNumber
 * entries.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message转换为StackTraceElement的翻译器.
 * <p>
 */
public class ToStackTraceElementTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToStackTraceElementTransformer INSTANCE = new ToStackTraceElementTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        // A non-null source that is not a MessageObject throws ClassCastException here. The
        // StackTraceElement constructor throws NullPointerException if declaringClass or
        // methodName comes back null.
        MessageObject mo = (MessageObject) source;

        return new StackTraceElement(mo.getString("declaringClass"),
            mo.getString("methodName"), mo.getString("fileName"),
            mo.getInt("lineNumber"));
    }
}
