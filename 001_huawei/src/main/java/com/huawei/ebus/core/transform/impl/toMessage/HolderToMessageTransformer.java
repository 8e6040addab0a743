/*
 * Unwraps a JAX-WS Holder and converts its value field through the same context, so reference
 * tracking covers the held object and the Holder itself leaves no trace in the message.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import javax.xml.ws.Holder;

public class HolderToMessageTransformer extends AbstractTransformer
{
    public static final HolderToMessageTransformer INSTANCE = new HolderToMessageTransformer();
    
    @Override
    protected Object doTransform(TransformerContext context, Object object)
    {
        Holder<?> holder = (Holder<?>) object;
        return TransformerUtils.toMessage(context, holder.value);
    }

}
