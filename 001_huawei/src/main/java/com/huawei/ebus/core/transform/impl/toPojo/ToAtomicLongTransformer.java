/*
 * Converts a Number, or a numeric String, to a new AtomicLong. Other types are logged and give
 * null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Message Numnber(long)转换为AtomicLong的翻译器.
 * <p>
 * <li>Number类型或者数字型的String转换<br/>
 */
public class ToAtomicLongTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToAtomicLongTransformer INSTANCE = new ToAtomicLongTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        if (source instanceof String) {
            // An empty string means no value. Text that is not a valid long makes parseLong throw
            // NumberFormatException.
            if (((String) source).isEmpty()) {
                return null;
            }
            source = Long.parseLong((String) source);
        }
        if (source instanceof Number) {
            // Floating values are truncated toward zero by longValue, so 2.9 becomes 2 and -2.9
            // becomes -2.
            return new AtomicLong(((Number) source).longValue());
        }
        logTransformError(source, "AtomicLong");
        return null;
    }
}
