/*
 * Specialises the default-omitting transformer for a type with map properties named properties and
 * methods. The constructor sets MessageToSimpleMapTransformer as the to-POJO transformer on both
 * of their descriptors, and conversion writes each of these maps as a nested child object.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.ClassCache.PropertyInfo;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToSimpleMapTransformer;

import java.util.Map;
import java.util.Map.Entry;

public class TypeDescriptorToMessageTransformer extends OmitDefaultValueToMessageTransformer {
	public TypeDescriptorToMessageTransformer(Class<?> clazz) {
		super(clazz);
		
		// Both properties must exist in the descriptor, since get returns null for a missing name
		// and the chained call would then throw.
		desc.getPropertyInfo().get("properties").getDescriptor().setToPojoTransformer(MessageToSimpleMapTransformer.INSTANCE);
		desc.getPropertyInfo().get("methods").getDescriptor().setToPojoTransformer(MessageToSimpleMapTransformer.INSTANCE);
	}
	
	protected void doTransformProperty(TransformerContext context,
			MessageObject msgObj, PropertyInfo propertyInfo,
			Object propertyValue) {
		if(!"properties".equals(propertyInfo.getPropertyName()) 
				&& !"methods".equals(propertyInfo.getPropertyName())){
			super.doTransformProperty(context, msgObj, propertyInfo, propertyValue);
			return;
		}
		
		// Each map entry becomes a field of the child, keyed by the map key, with its value
		// converted recursively.
		MessageObject childMsgObj=msgObj.putChild(propertyInfo.getPropertyName());
		@SuppressWarnings("unchecked")
		Map<String,Object> map=(Map<String,Object>)propertyValue;
		for (Entry<String, Object> e : map.entrySet()) {
			childMsgObj.put(e.getKey(), TransformerUtils.toMessage(context, e.getValue()));
		}
	}

}
