/*
 * Converts a Number, or a numeric String, to Long. The Calendar, Date, java.sql.Date and
 * java.sql.Time transformers call this doTransform to read epoch milliseconds.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message Long或者Numnber转换为Long或者long的翻译器.
 * <p>
 * <li>Numnber类型或者数字形式的字符串转换<br/>
 */
public class ToLongTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToLongTransformer INSTANCE = new ToLongTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // instanceOf
        if (source instanceof Number) {
            return ((Number) source).longValue();
        }

        if (source instanceof String) {
            String str = (String) source;
            // An empty string is logged and gives null, and the date transformers check for that
            // null before logging their own error. parseLong does not trim, so " 5" throws
            // NumberFormatException.
            if (!str.isEmpty()) {
                return Long.parseLong((String) source);
            }
        }

        logTransformError(source, "long");
        return null;

    }
}
