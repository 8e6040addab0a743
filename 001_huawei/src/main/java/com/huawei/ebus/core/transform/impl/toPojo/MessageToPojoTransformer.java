/*
 * Converts a message object into an instance of a POJO class. A Long reference id is resolved
 * first. Otherwise the descriptor comes from DescriptorCache, and the work passes to another
 * transformer when the descriptor names one. If not, the instance is built with the context's
 * constructor arguments and registered under its "_refId". Each message property is then converted
 * recursively and set through the matching property's setter. Unmatched properties go to every
 * registered PropertyMismatchHandler, and subclasses adjust the result through isOmmitProperty,
 * isToIncludeProperty and handleReturnObject.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.PropertyMismatchHandler;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;
import com.huawei.ebus.core.transform.impl.ClassCache.PropertyInfo;
import com.huawei.ebus.core.transform.impl.Utils;

import java.util.Map;
import java.util.Map.Entry;

public class MessageToPojoTransformer extends AbstractTransformer {
    public static final MessageToPojoTransformer INSTANCE = new MessageToPojoTransformer();
    
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(MessageToPojoTransformer.class);
    
    private static class PropertyMismatchHandlerHolder{
    	/**
    	 * Holder class: the registry is queried for mismatch handlers only when this class is
    	 * first used, at the first unmatched property, and the result is kept afterwards.
    	 */
    	static final Map<String, PropertyMismatchHandler> handlers = ContextRegistry.getContextHolder().getBeansOfType(PropertyMismatchHandler.class);
    	static Map<String, PropertyMismatchHandler> getHandlers(){
    		return handlers;
    	}
    }
    
    @Override
    protected Object doTransform(TransformerContext context, Object source){
        if(source instanceof Long){
            // A Long that is a known reference id with an object already built returns that
            // object. Any other Long falls through, finds no descriptor and is returned as it is.
            if(context.isRefId(source)){
                Object ref = context.findObject(source);
                if(null != ref){
                    return ref;
                }
            }
        }
        Descriptor desc = DescriptorCache.findDescriptor(source,context);
        if(desc == null){
            if(DEBUGGER.isDebugEnable() && (source instanceof MessageObject)){
                StringBuilder sb = new StringBuilder();
                sb.append("The class descriptor of [").append(source).append("] is not found.");
                DEBUGGER.debug(sb.toString());
            }
            return source;
        }
        if(desc.getToPojoTransformer() != this){
            //the resolved descriptor belongs to another transformer, so delegate to it.
            context.setDescriptor(desc);
            return desc.getToPojoTransformer().transform(context, source);
        }
        
        if (isNoNeedTransform(desc)) {
        	if(DEBUGGER.isWarnEnable()){
        		DEBUGGER.warn("No need transform. Cause:classInfo or instanceFactory is null." + constructWarningInfo(desc));
        	}
        	return source;
		}
        // The cast holds because DescriptorCache returns a descriptor only for message objects.
        return doTransform(context, (MessageObject) source, desc);
    }

	private String constructWarningInfo(Descriptor desc) {
		StringBuilder stringBuilder = new StringBuilder();
		if(desc.getClazz() != null){
			stringBuilder.append("The class is:");
			stringBuilder.append(desc.getClazz().getName()).append(".");
			// Example output: "The class is:a.B.The class does not have a default constructor.";
			// with no class info only the class name part is written.
			if(desc.getClassInfo() != null && null == desc.getClassInfo().getInstanceFactory()){
				stringBuilder.append("The class does not have a default constructor.");
			}
		}
		return stringBuilder.toString();
	}

	private boolean isNoNeedTransform(Descriptor desc) {
		return desc.getClassInfo() == null || desc.getClassInfo().getInstanceFactory() == null;
	}

	private Object doTransform(TransformerContext context, MessageObject msgObj, Descriptor desc) {
		// The constructor arguments are used for this instance and then cleared, so nested objects
		// built while converting properties do not reuse them.
		Object[] args = context.getConstructorArgs();
        Object retObj = desc.getClassInfo().getInstanceFactory().newInstance(args);
        handleReturnObject(context, retObj);
        context.setConstructorArgs(null);
        
        //register the new object under its reference id
        Object refId = msgObj.get("_refId");
        // Registering before the properties are converted lets a nested property that refers back
        // by this id resolve to the object under construction.
        if(refId != null){
            context.putObject(refId,retObj);
        }
        
        for(Entry<String,Object> entry : msgObj.toPropertyMap().entrySet()){
            String key = entry.getKey();
            if(Utils.isReservedKey(key)){
                continue;
            }
            
            PropertyInfo propertyInfo = desc.getPropertyInfo().get(key);
            // Omitted keys are skipped before the mismatch check, so they neither log a warning
            // nor reach the mismatch handlers.
            if(isOmmitProperty(key)){
            	continue;
            }
            
            if(propertyInfo == null){
                if(DEBUGGER.isWarnEnable()){
                    StringBuilder sb = new StringBuilder();
                    sb.append("Fails to transform message to POJO [").append(desc.getClazz())
                        .append("]. Cause:No attribute matches key [").append(key).append("].");
                    DEBUGGER.warn(sb.toString());
                }
                handlePropertyMismatch(desc.getClazz(), key);
                continue;
            }
            
            // The property's descriptor is set on the context for that property's transformer.
            // Example: a message value 5 for an int property goes through the int descriptor's
            // transformer before the setter runs.
            context.setDescriptor(propertyInfo.getDescriptor());
            Object value = propertyInfo.getDescriptor().getToPojoTransformer().transform(context,entry.getValue());
            // Subclasses may block the setter call for a given key and value; the default includes
            // every property.
            if(isToIncludeProperty(key, value, retObj)){
            	 propertyInfo.getSetter().set(retObj,value);
            }
        }
        return retObj;
	}

	protected boolean isToIncludeProperty(String key, Object value, Object retObj) {
		return true;
	}

	protected void handleReturnObject(TransformerContext context, Object retObj) {
	}

    private void handlePropertyMismatch(Class<?> clazz, String key) {
    	// Every handler is called for each unmatched key; with none registered, only the warning
    	// above is logged.
    	for(PropertyMismatchHandler mismatchHandler: PropertyMismatchHandlerHolder.getHandlers().values()){
    		mismatchHandler.handleMismatchProperty(clazz, key);
    	}
    }
    
    protected boolean isOmmitProperty(String property) {
		return false;
	}
}
