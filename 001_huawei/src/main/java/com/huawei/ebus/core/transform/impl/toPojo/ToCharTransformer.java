/*
 * Converts a Number, Character or String to Character. Other types are logged and give null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message Char或者Number转换为char或者Character的翻译器.
 * <p>
 * <li>Number类型转换<br/>
 * <li>Character类型转换<br/>
 * <li>字符串转换成第一个字符的char<br/>
 */
public class ToCharTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToCharTransformer INSTANCE = new ToCharTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        // instanceOf
        if (source instanceof Number) {
            // The int value is cut to its low 16 bits. So 65 becomes 'A', and 65601 (65536 + 65)
            // also becomes 'A'.
            return (char) ((Number) source).intValue();
        }
        if (source instanceof Character) {
            return source;
        }
        if (source instanceof String) {
            String strVal = (String) source;
            // An empty string yields null. A longer string keeps only its first char, so "abc"
            // becomes 'a'.
            if (strVal.length() == 0) {
                return null;
            }
            return strVal.charAt(0);
        }

        logTransformError(source, "char");
        return null;
    }
}
