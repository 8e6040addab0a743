/*
 * Converts a message list, an empty message list or an existing array into an array whose
 * component type comes from the element descriptor of the context's current descriptor. Each
 * element goes through the element descriptor's own to-POJO transformer, so nested arrays,
 * collections and POJOs are converted recursively. Converting an element changes the descriptor
 * held by the shared context, so the loops set the descriptor again before each element.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.ExceptionUtilsHolder;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;
import com.huawei.ebus.core.transform.impl.Utils;

import java.lang.reflect.Array;

public class MessageToArrayTransformer extends AbstractTransformer {
    public static final MessageToArrayTransformer INSTANCE = new MessageToArrayTransformer();
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(MessageToArrayTransformer.class);

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // Empty message lists are checked first so they give a zero-length array. A message object
        // that is neither an empty list nor a MessageList is logged and becomes null.
        if(source instanceof MessageObject){
            if(Utils.isEmptyMessageList((MessageObject)source)){
                return messageToEmptyArray(context);
            } else if(source instanceof MessageList){
            	return messageToArray(context, (MessageList)source);
            } else {
                DEBUGGER.error("Error occurs in MessageToArrayTransformer process,the source is "+ source);
                return null;
            }
        } else {
            return atomicToArray(context,source);
        }
    }

    public Object atomicToArray(TransformerContext context, Object source) {
        // An exact type match needs no copy: an int[] source for an int[] target is returned as
        // the same instance.
        if (source.getClass() == context.getDescriptor().getClazz()){
            return source;
        }
        int len=0;
        try{
            // Array.getLength throws IllegalArgumentException for a source that is not an array,
            // and that is turned into a message-to-POJO error naming the target class.
            len = Array.getLength(source);
        }catch(IllegalArgumentException e){
            if(DEBUGGER.isErrorEnable()){
                StringBuilder sb = new StringBuilder();
                sb.append("Failed to transform message[").append(source)
                  .append("] to POJO[").append(context.getDescriptor().getClazz())
                  .append("]. Cause:expected type of actual value is array.");
                DEBUGGER.error(sb.toString());
            }
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).coreMsgToPojoErr(new Object[] {context.getDescriptor().getClazz()});
        }
        
        Descriptor desc = context.getDescriptor();
        // Example: an int[] {1, 2} for an Integer[] target creates an Integer[2], then converts 1
        // and 2 through the Integer element's transformer.
        Object retObj = Array.newInstance(desc.getElement().getClazz(),len);
        
        for(int i=0;i<len;i++){
            //the descriptor is reset on each pass since transforming an element may modify it.
            context.setDescriptor(desc);
            Object element = desc.getElement().getToPojoTransformer().transform(context,Array.get(source,i));
            Array.set(retObj,i,element);
        }
        return retObj;
    }

    public Object messageToArray(TransformerContext context, MessageList msgList) {
        Descriptor desc = context.getDescriptor();
        // The new array has the list's size, so each array position matches the list entry at the
        // same index.
        Object retObj = Array.newInstance(desc.getElement().getClazz(),msgList.getSize());
        
        for(int i=0;i<msgList.getSize();i++){
            context.setDescriptor(desc.getElement());
            Object element = desc.getElement().getToPojoTransformer().transform(context,msgList.get(i));
            // Array.set of null into a primitive array would throw IllegalArgumentException, so
            // the slot keeps its default value, such as 0 for int or false for boolean.
            if (null == element && desc.getElement().getClazz().isPrimitive()){
                continue;
            }
            Array.set(retObj,i,element);
        }
        return retObj;
    }

    public Object messageToEmptyArray(TransformerContext context) {
        Descriptor desc = context.getDescriptor();
        // The component type still comes from the element descriptor, so an empty list for a
        // String[] target gives a String[0], not null.
        return Array.newInstance(desc.getElement().getClazz(), 0);
    }
}
