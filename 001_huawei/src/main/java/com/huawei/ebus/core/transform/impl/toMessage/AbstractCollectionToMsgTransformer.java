/*
 * Turns a collection-like object into a MessageList, or into a reference id after calling doPut
 * when the context already holds a RefInfo for it. On a miss the new list is registered for the
 * object before transformMessgeList fills it.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.impl.MessageListImpl;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerContext.RefInfo;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

public abstract class AbstractCollectionToMsgTransformer extends AbstractTransformer
{
    protected Object doTransform(TransformerContext context, Object object)
    {
        RefInfo refInfo = (RefInfo) context.findObject(object);
        if (refInfo != null)
        {
        	refInfo.doPut();
            return refInfo.getRefId();
        }

        MessageList msgList = new MessageListImpl();
        // Registered first, so an element that points back to this object hits the lookup above
        // instead of recursing.
        context.putObject(object, msgList);

        transformMessgeList(context, object, msgList);

        return msgList;
    }

    protected abstract void transformMessgeList(TransformerContext context,
            Object object, MessageList msgList);
}
