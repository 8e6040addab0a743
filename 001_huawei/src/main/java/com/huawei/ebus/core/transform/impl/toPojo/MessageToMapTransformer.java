/*
 * Rebuilds a Map from a message object in which each property holds one key-value pair. A Long
 * source is resolved as a reference id in the context. Otherwise the map type comes from
 * DescriptorCache and is instantiated, and every property that is not reserved is passed to
 * doTransformEntry. isReservedKey and doTransformEntry are overridable hooks; the simple-map
 * subclass uses them to keep all properties and to use property names as keys.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;
import com.huawei.ebus.core.transform.impl.Utils;

import java.util.Map;
import java.util.Map.Entry;

public class MessageToMapTransformer extends AbstractTransformer {
    public static final MessageToMapTransformer INSTANCE = new MessageToMapTransformer();

    private static final DebugLog LOGGER = LogFactory.getDebugLog(MessageToMapTransformer.class);
    
    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        if(source instanceof Long){
            return context.findObject(source);
        }
        // Null also covers every source that is not a message object; such a source is returned
        // unchanged.
        Descriptor desc = DescriptorCache.findDescriptor(source,context);
        if(desc == null){
            if(LOGGER.isDebugEnable()){
                StringBuilder sb = new StringBuilder();
                sb.append("The descriptor of [").append(source).append("] is not found.");
                LOGGER.debug(sb.toString());
            }
            return source;
        }
        @SuppressWarnings("unchecked")
        Map<Object,Object> retObj = (Map<Object,Object>) Utils.createInstance(desc.getClazz());
        
        MessageObject mo = (MessageObject) source;
        Utils.refIdNotNull(context, mo, retObj);
        
        // An empty message list gives an empty map of the resolved type.
        if(Utils.isEmptyMessageList((MessageObject)source)){
            return retObj;
        }
        
        // Reserved keys belong to the message itself rather than to the map, so they are skipped.
        for(Entry<String, Object> entry : mo.toPropertyMap().entrySet()){
            if (isReservedKey(entry.getKey())) {
            	continue;
			}
            doTransformEntry(context, desc, entry, retObj);
        }
        return retObj;
    }

	protected boolean isReservedKey(String key) {
		return Utils.isReservedKey(key);
	}

	/**
	 * Each property value must be a message object with "key" and "value" entries. Each entry is
	 * converted after the map-key or map-value descriptor is set on the context. Example: a
	 * property {key: "a", value: 1} for a Map<String,Integer> puts "a" mapped to 1. The property's
	 * own name is not used, and an entry whose converted key equals an earlier one replaces it.
	 */
	protected void doTransformEntry(TransformerContext context,
			Descriptor desc, Entry<String, Object> entry,
			Map<Object, Object> retObj) {
		MessageObject entryMo = (MessageObject) entry.getValue();
        Object mapKey = entryMo.get("key");
        context.setDescriptor(desc.getMapKey());
        mapKey = desc.getMapKey().getToPojoTransformer().transform(context,mapKey);
        
        Object mapValue = entryMo.get("value");
        context.setDescriptor(desc.getMapValue());
        mapValue = desc.getMapValue().getToPojoTransformer().transform(context,mapValue);
        
        retObj.put(mapKey, mapValue);
	}
}
