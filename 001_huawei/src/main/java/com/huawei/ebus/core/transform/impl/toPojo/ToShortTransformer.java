/*
 * Converts a Number, or a numeric String, to Short. Other types are logged and give null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message Short或者Numnber转换为short或者Short的翻译器.
 * <p>
 * <li>Numnber类型或者数字形式的字符串转换<br/>
 * <li>Numnber类型或者数字形式的字符串转换<br/>
 */
public class ToShortTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToShortTransformer INSTANCE = new ToShortTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        if (source instanceof Number) {
            // Numbers wrap to 16 bits, so 40000 becomes -25536.
            return ((Number) source).shortValue();
        }
        if (source instanceof String) {
            String str = (String) source;
            if (str.isEmpty()) {
                return null;
            }
            // Strings are range-checked, so "40000" throws NumberFormatException instead of
            // wrapping.
            return Short.parseShort((String) source);
        }
        logTransformError(source, "short");
        return null;
    }
}
