/*
 * Converts a Number, or a numeric String, to a new AtomicInteger. Other types are logged and give
 * null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Message Numnber(Integer)转换为AtomicInteger的翻译器.
 * <p>
 * <li>Number类型或者数字型的String转换<br/>
 */
public class ToAtomicIntegerTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToAtomicIntegerTransformer INSTANCE = new ToAtomicIntegerTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        if (source instanceof String) {
            // An empty string means no value. A non-numeric or padded string such as " 5" makes
            // parseInt throw NumberFormatException.
            if (((String) source).isEmpty()) {
                return null;
            }
            source = Integer.parseInt((String) source);
        }
        if (source instanceof Number) {
            // Other Number types are narrowed with intValue, so Long 4294967297 (2^32 + 1) becomes
            // 1.
            return new AtomicInteger(((Number) source).intValue());
        }
        logTransformError(source, "AtomicInteger");
        return null;
    }
}
