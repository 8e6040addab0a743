/*
 * Converts a Throwable by running the POJO transformer on it. When that yields a MessageObject
 * rather than a reference id, the exception's message is added under _detailMessage.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

public class ExceptionToMessageTransformer extends AbstractTransformer
{
    public static final ExceptionToMessageTransformer INSTANCE = new ExceptionToMessageTransformer();
    
    @Override
    protected Object doTransform(TransformerContext context, Object object)
    {
        Object ret = PojoToMessageTransformer.INSTANCE.doTransform(context, object);
        // A repeated exception comes back as its reference id and gets no extra field.
        if (ret instanceof MessageObject)
        {
            MessageObject msgObj = (MessageObject)ret;
            Throwable t = (Throwable)object;
            msgObj.put("_detailMessage", t.getMessage());
        }
        
        return ret;
    }

}
