/*
 * Converts a value to java.util.Date. A Date is returned as the same instance and a Calendar gives
 * its current time. Anything else is read as epoch milliseconds through ToLongTransformer.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.util.Calendar;
import java.util.Date;

/**
 * Message Long转换为Date的翻译器.
 * <p>
 * <li>传入类型是Long类型转换</li> <li>传入类型是Calendar类型转换</li> <li>传入类型是Date类型转换</li><br/>
 */
public class ToDateTransformer extends AbstractTransformer {
    /**
     * 单例实例
     */
    public static final ToDateTransformer INSTANCE = new ToDateTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        // 直接转换
        if (source instanceof Date) {
            return source;
        } else if (source instanceof Calendar) {

            return ((Calendar) source).getTime();
        } else {
            // For example, Integer 1000 gives a Date one second after the epoch. An empty string
            // or an unsupported type makes ToLongTransformer return null, which is logged here as
            // "Date".
            Object longValue = ToLongTransformer.INSTANCE.doTransform(context, source);
            if (null == longValue) {
                logTransformError(source, "Date");
                return null;
            }
            return new Date((Long) longValue);
        }
    }
}
