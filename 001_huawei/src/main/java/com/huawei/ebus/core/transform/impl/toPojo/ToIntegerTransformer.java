/*
 * Converts a Number, numeric String, Character or Boolean to Integer. Other types are logged and
 * give null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message Integer或者Numnber转换为Integer或者int的翻译器.
 * <p>
 * <li>Numnber类型或者数字形式的字符串转换<br/>
 * <li>Character类型转换<br/>
 */
public class ToIntegerTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToIntegerTransformer INSTANCE = new ToIntegerTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // instanceOf
        if (source instanceof Number) {
            // Longs are narrowed by intValue, so 3000000000L becomes -1294967296.
            return ((Number) source).intValue();
        }
        if (source instanceof String) {
            String str = (String) source;
            // An empty string skips parsing and falls through the later checks to the error log,
            // giving null.
            if (!str.isEmpty()) {
                return Integer.parseInt((String) source);
            }
        }
        if (source instanceof Character) {
            // A Character becomes its char code, so 'A' gives 65.
            return (int) ((Character) source).charValue();
        }

        if (source instanceof Boolean) {
            // true maps to 1 and false maps to 0.
            return (Boolean) source ? 1 : 0;
        }

        logTransformError(source, "Integer");
        return null;
    }

}
