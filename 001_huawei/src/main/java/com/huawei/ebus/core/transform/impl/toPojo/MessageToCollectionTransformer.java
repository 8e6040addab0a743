/*
 * Rebuilds a Collection from a message list. A Long source is taken as a reference to an object
 * already built in the context. Otherwise the concrete collection type is resolved through
 * DescriptorCache and instantiated, and each list entry is converted with the element descriptor
 * and added in list order.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;
import com.huawei.ebus.core.transform.impl.Utils;

import java.util.Collection;

public class MessageToCollectionTransformer extends AbstractTransformer {
    public static final MessageToCollectionTransformer INSTANCE = new MessageToCollectionTransformer();

   private static final DebugLog DEBUGGER = LogFactory.getDebugLog(MessageToCollectionTransformer.class);


    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        if(source instanceof Long){
            // Long sources are looked up as reference ids in the context, which returns the object
            // already built for that id.
            return context.findObject(source);
        }
        // Null here also covers every source that is not a message object; such a source is
        // returned unchanged.
        Descriptor desc = DescriptorCache.findDescriptor(source,context);
        if(desc == null){
            if(DEBUGGER.isDebugEnable()){
                StringBuilder sb = new StringBuilder();
                sb.append("The descriptor of [").append(source).append("] is not found.");
                DEBUGGER.debug(sb.toString());
            }
            return source;
        }
        @SuppressWarnings("unchecked")
        Collection<Object> retObj = (Collection<Object>) Utils.createInstance(desc.getClazz());
        
        MessageObject mo = (MessageObject) source;
        // Runs before the elements are converted, so it sees the collection while it is still
        // empty.
        Utils.refIdNotNull(context, mo, retObj);
        
        if(Utils.isEmptyMessageList((MessageObject)source)){
            return retObj;
        }
        
        // A non-empty source must be a MessageList; any other message object fails this cast.
        MessageList msgList = (MessageList)source;
        for(int i=0;i<msgList.getSize();i++){
            Object element = msgList.get(i);
            // Set again for each element because converting one element changes the shared
            // context's descriptor.
            context.setDescriptor(desc.getElement());
            element = desc.getElement().getToPojoTransformer().transform(context,element);
            retObj.add(element);
        }
        return retObj;
    }
}
