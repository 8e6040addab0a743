/*
 * Converts a value to java.sql.Date. A java.sql.Date is returned as is, and a Calendar or
 * java.util.Date is copied by its milliseconds. Anything else is read as epoch milliseconds
 * through ToLongTransformer.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.sql.Date;
import java.util.Calendar;

/**
 * Message Long转换为java.sql.Date的翻译器.
 * <p>
 * <li>传入类型是Long类型转换</li> <li>传入类型是Date类型转换</li> <li>传入类型是Calendar类型转换</li><br/>
 */
public class ToSqlDateTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToSqlDateTransformer INSTANCE = new ToSqlDateTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        // 直接转换
        if (source instanceof java.sql.Date) {
            return source;
        } else if (source instanceof Calendar) {
            return new java.sql.Date(((Calendar) source).getTimeInMillis());
        } else if (source instanceof java.util.Date) {
            return new java.sql.Date(((java.util.Date) source).getTime());
        } else {
            // An empty string or unsupported type gives null here, after ToLongTransformer has
            // logged it. For example, Long 0 gives the epoch.
            Object longValue = ToLongTransformer.INSTANCE.doTransform(context, source);
            if (null == longValue) {
                logTransformError(source, "java.sql.Date");
                return null;
            }

            return new java.sql.Date((Long) longValue);
        }
    }
}
