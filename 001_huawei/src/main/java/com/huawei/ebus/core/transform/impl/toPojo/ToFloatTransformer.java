/*
 * Converts a Number, or a numeric String, to Float. Other types are logged and give null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message Float或者Numnber转换为float或者Float的翻译器.
 * <p>
 * <li>Numnber类型或者数字形式的字符串转换<br/>
 * <li>Numnber类型或者数字形式的字符串转换<br/>
 */
public class ToFloatTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToFloatTransformer INSTANCE = new ToFloatTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        if (source instanceof Number) {
            // Double values are narrowed with floatValue, so they lose precision, and values
            // beyond float range become infinity.
            return ((Number) source).floatValue();
        }
        if (source instanceof String) {
            String str = (String) source;
            // An empty string gives null without logging. A non-numeric string makes parseFloat
            // throw NumberFormatException.
            if (str.isEmpty()) {
                return null;
            }
            return Float.parseFloat((String) source);
        }

        logTransformError(source, "float");
        return null;
    }
}
