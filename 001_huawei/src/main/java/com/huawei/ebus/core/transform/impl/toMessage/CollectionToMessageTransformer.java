/*
 * Fills the list for any Collection: first a _defClass entry holding the runtime class name, then
 * each element converted recursively in iterator order.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerUtils;

import java.util.Collection;
import java.util.Iterator;

public class CollectionToMessageTransformer extends AbstractCollectionToMsgTransformer
{
    public static final CollectionToMessageTransformer INSTANCE = new CollectionToMessageTransformer();

    @Override
    protected void transformMessgeList(TransformerContext context,
            Object object, MessageList msgList)
    {
        Collection<?> collection = (Collection<?>) object;
        msgList.put("_defClass", object.getClass().getName());
        
        for (Iterator<?> it = collection.iterator(); it.hasNext();)
        {
			Object obj = it.next();
			msgList.put(TransformerUtils.toMessage(context, obj));
		}
        
        // Ends the registration made by the base class, so only nested occurrences of this
        // collection are caught as references.
        context.removeObject(object);
    }

}
