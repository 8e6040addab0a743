/*
 * Converts an XMLGregorianCalendar to a Date by way of toGregorianCalendar. Fields that the XML
 * value leaves undefined take the defaults that this conversion applies, and only the resulting
 * instant is kept.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import javax.xml.datatype.XMLGregorianCalendar;

public class XMLGregorianCalendarToMessageTransformer extends AbstractTransformer
{
    public static final XMLGregorianCalendarToMessageTransformer INSTANCE = new XMLGregorianCalendarToMessageTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object object)
    {
        XMLGregorianCalendar g = (XMLGregorianCalendar)object;

        return g.toGregorianCalendar().getTime();// plain xml date time
    }
}
