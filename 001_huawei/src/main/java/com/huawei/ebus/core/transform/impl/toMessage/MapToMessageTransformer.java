/*
 * Fills the list for any Map: after a _defClass entry with the map's runtime class name, each
 * entry becomes a MessageObject with converted key and value fields, in entrySet order.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerUtils;

import java.util.Map;

public class MapToMessageTransformer extends AbstractCollectionToMsgTransformer
{
    public static final MapToMessageTransformer INSTANCE = new MapToMessageTransformer();

    @Override
    protected void transformMessgeList(TransformerContext context,
            Object object, MessageList msgList)
    {
        final Map<Object, Object> map = (Map<Object, Object>) object;

        msgList.put("_defClass", object.getClass().getName());
        for (Map.Entry<Object, Object> entry : map.entrySet())
        {
        	// Entries are handled by an overridable method; the default keeps both key and value,
        	// so keys that are not strings are converted as well.
        	doTransformEntry(context, entry, msgList);
        }
        // Registration ends only after every entry, so the lookup in the base class matches this
        // map only while it is being filled.
        context.removeObject(object);
    }
    
    protected void doTransformEntry(TransformerContext context, Map.Entry<Object, Object> entry, MessageList msgList) {
    	MessageObject entryObj = new MessageObjectImpl();
		entryObj.put("key", TransformerUtils.toMessage(context, entry.getKey()));
		entryObj.put("value", TransformerUtils.toMessage(context, entry
				.getValue()));
		msgList.put(entryObj);	
	}
}
