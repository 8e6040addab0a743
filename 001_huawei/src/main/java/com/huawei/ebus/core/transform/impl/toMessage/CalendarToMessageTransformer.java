/*
 * Converts a Calendar to the Date returned by getTime, keeping only the instant; the calendar's
 * time zone and locale settings are not carried into the message.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.util.Calendar;

public class CalendarToMessageTransformer extends AbstractTransformer
{
    public static final CalendarToMessageTransformer INSTANCE = new CalendarToMessageTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object object)
    {
        Calendar calendar = (Calendar) object;
        return calendar.getTime();
    }

}
