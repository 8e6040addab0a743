/*
 * Converts a value to BigDecimal. A BigDecimal is returned as is and a BigInteger is widened
 * exactly. Any other value goes through its trimmed toString text, which NumberUtils checks before
 * parsing.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.usf.framework.util.NumberUtils;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.lang.StringUtils;

/**
 * Message String转换为BigDecimal的转换器
 * <p>
 */
public class ToBigDecimalTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToBigDecimalTransformer INSTANCE = new ToBigDecimalTransformer();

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
        // 是java.math.BigDecimal则直接返回
        if (source instanceof BigDecimal) {
            return source;
        }
        if (source instanceof BigInteger) {
            return new BigDecimal((BigInteger) source);
        }

        // 是String则转换
        String str = source.toString().trim();
        // 是空，返回空
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        // The text goes through NumberUtils.validateNumberString before the BigDecimal constructor
        // sees it.
        NumberUtils.validateNumberString(str);
        // 转换
        return new BigDecimal(str);
    }
}
