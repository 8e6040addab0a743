/*
 * Converts a value to java.sql.Timestamp. Timestamps are returned as they are, Calendar and Date
 * are converted by their epoch milliseconds, and any other value goes through ToLongTransformer.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class ToTimestampTransformer extends AbstractTransformer
{
    public static final ToTimestampTransformer INSTANCE = new ToTimestampTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source)
    {
        // Tested before Date, which Timestamp extends, so an existing timestamp keeps its
        // sub-millisecond nanoseconds instead of being rebuilt from getTime.
        if (source instanceof Timestamp)
        {
            return source;
        }
        
        if (source instanceof Calendar)
        {
            return new Timestamp(((Calendar) source).getTimeInMillis());
            
        }
        if (source instanceof Date)
        {
            return new Timestamp(((Date) source).getTime());
        }
        
        Object longValue = ToLongTransformer.INSTANCE.doTransform(context, source);
        // A null from the long conversion is logged and then returned as null.
        if (null == longValue)
        {
            logTransformError(source, "java.sql.Timestamp.");
            return null;
        }
        return new Timestamp(((Long) longValue).longValue());
    }
}
