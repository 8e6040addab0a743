/*
 * Converts a message into a map keyed by the message property names. Each property value is
 * converted with the map-value descriptor and stored under its name, and no property is treated as
 * reserved.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;

import java.util.Map;
import java.util.Map.Entry;

public class MessageToSimpleMapTransformer extends MessageToMapTransformer {
    public static final MessageToSimpleMapTransformer INSTANCE = new MessageToSimpleMapTransformer();

	@Override
	protected void doTransformEntry(TransformerContext context,
			Descriptor desc, Entry<String, Object> entry, Map<Object, Object> retObj) {
        context.setDescriptor(desc.getMapValue());
        retObj.put(entry.getKey(), desc.getMapValue().getToPojoTransformer().transform(context, entry.getValue()));
	}
	
	/**
	 * Returning false keeps reserved names as well, so they also become map entries.
	 */
	@Override
	protected boolean isReservedKey(String key){
		return false;
	}
}
