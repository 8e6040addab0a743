/*
 * Converts a Number, or a numeric String, to Byte. Other types are logged and give null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message Byte或者Numnber转换为byte或者Byte的翻译器.
 * <p>
 * <li>Number类型转换<br/>
 */
public class ToByteTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToByteTransformer INSTANCE = new ToByteTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // instanceOf
        if (source instanceof Number) {
            // Numbers are narrowed with byteValue and wrap around, so 200 becomes -56.
            return ((Number) source).byteValue();
        }
        if (source instanceof String) {
            String str = (String) source;
            if (str.isEmpty()) {
                return null;
            }
            // Strings are range-checked instead of wrapped, so "200" makes parseByte throw
            // NumberFormatException. An empty string gives null.
            return Byte.parseByte((String) source);
        }
        logTransformError(source, "byte");
        return null;
    }
}
