/*
 * Converts a value to BigInteger. A BigInteger is returned as is. Any other value is read from its
 * trimmed toString text, which NumberUtils checks before parsing.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.usf.framework.util.NumberUtils;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.math.BigInteger;

import org.apache.commons.lang.StringUtils;

/**
 * Message String转换为BigInteger的转换器
 * <p>
 */
public class ToBigIntegerTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToBigIntegerTransformer INSTANCE = new ToBigIntegerTransformer();

    /**
     * transform is overridden so a null source returns null and any other source goes straight to
     * doTransform.
     */
    @Override
    public Object transform(TransformerContext context, Object source) {
        if (source == null) {
            return null;
        }
        return doTransform(context, source);
    }

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // 是java.math.BigInteger则直接返回
        if (source instanceof BigInteger) {
            return source;
        }

        // 是String则转换
        String str = source.toString().trim();
        // 是空，返回空
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        NumberUtils.validateNumberString(str);
        // 转换
        return new BigInteger(str);
    }

}
