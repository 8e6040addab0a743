/*
 * Converts a Number, or a numeric String, to Double. Other types are logged and give null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message Double或者Numnber转换为double或者Double的翻译器.
 * <p>
 * <li>Numnber类型或者数字形式的字符串转换<br/>
 * <li>Numnber类型或者数字形式的字符串转换<br/>
 */
public class ToDoubleTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToDoubleTransformer INSTANCE = new ToDoubleTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // instanceOf
        if (source instanceof Number) {
            return ((Number) source).doubleValue();
        }
        if (source instanceof String) {
            String str = (String) source;
            // An empty string is not turned into null here. It falls through to the error log and
            // then gives null, unlike ToFloatTransformer, which returns null without logging.
            if (!str.isEmpty()) {
                // parseDouble trims surrounding whitespace, so " 2.5 " parses, but "abc" throws
                // NumberFormatException.
                return Double.parseDouble((String) source);
            }
        }

        logTransformError(source, "double");
        return null;
    }
}
