/*
 * Converts Boolean, Number and String values to Boolean. Other types are logged and give null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

/**
 * Message Boolean转换为Boolean或者boolean的翻译器. <p>
 */
public class ToBooleanTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToBooleanTransformer INSTANCE = new ToBooleanTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        // instanceOf
        if (source instanceof Boolean) {
            return source;
        }

        if (source instanceof Number) {
            // Only positive numbers are true. 0 and negatives are false, and 0.5 is false because
            // intValue truncates it to 0.
            return ((Number) source).intValue() > 0;
        }

        if (source instanceof String) {
            // Matching is exact and case-sensitive. Only "true" and "1" give true, so "TRUE", "
            // true" or "yes" give false rather than an error.
            String str = (String) source;
            if ("true".equals(str)) {
                return Boolean.TRUE;
            }
            if ("1".equals(str)) {
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }

        logTransformError(source, "Boolean");
        return null;
    }
}
