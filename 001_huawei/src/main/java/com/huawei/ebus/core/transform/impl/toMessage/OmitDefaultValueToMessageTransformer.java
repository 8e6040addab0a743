/*
 * Converts a bean using its class descriptor and skips every property whose value matches what a
 * freshly created instance holds. Defaults are captured once in the constructor. doTransform then
 * walks the descriptor's properties, dropping omitted names and default values, and passes the
 * rest to doTransformProperty, which subclasses may override.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerContext.RefInfo;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;
import com.huawei.ebus.core.transform.impl.ClassCache;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;
import com.huawei.ebus.core.transform.impl.ClassCache.PropertyInfo;
import com.huawei.ebus.core.transform.impl.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 如果属性与默认值相同则忽略属性信息
 *
 */
public class OmitDefaultValueToMessageTransformer extends AbstractTransformer {
	/**
	 * Protected so that subclasses can adjust the descriptors of individual properties.
	 */
	protected Descriptor desc;
	private Map<String, Object> defaultValueMap=new HashMap<String, Object>();
	
	public OmitDefaultValueToMessageTransformer(Class<?> clazz) {
		desc=ClassCache.findDescriptor(clazz);
		// The class must be one that Utils.createInstance can build; each getter is read on that
		// instance to record the defaults.
		Object obj=Utils.createInstance(clazz);
		for(Entry<String,PropertyInfo> pm:desc.getPropertyInfo().entrySet()){
			defaultValueMap.put(pm.getKey(), pm.getValue().getGetter().get(obj));
		}		
	}	
	
	private boolean isEqualDefValue(PropertyInfo pInfo, Object propertyValue){
		Object defaultValue=defaultValueMap.get(pInfo.getPropertyName());
		// The identity check covers the case where both values are null and the case of the same
		// boxed instance.
		if(propertyValue == defaultValue)
			return true;
		if(defaultValue == null)
			return false;
		
		// Example: an int property defaulting to 0 whose value is 0 passes Integer equals and is
		// omitted; a null default with a non-null value is kept.
		return defaultValue.equals(propertyValue);
	}

	protected Object doTransform(TransformerContext context, Object object) {
		RefInfo refInfo = (RefInfo) context.findObject(object);
		if (refInfo != null) {
		   refInfo.doPut();
		   return refInfo.getRefId();
		}
		
		MessageObject msgObj = new MessageObjectImpl();
		context.putObject(object, msgObj);		
		for (PropertyInfo propertyInfo : desc.getPropertyInfo().values()) {
            if(isOmmitProperty(propertyInfo.getPropertyName()))
            	continue;
			
			Object propertyValue = propertyInfo.getGetter().get(object);
			if(isEqualDefValue(propertyInfo, propertyValue))
				continue;
		
			doTransformProperty(context, msgObj, propertyInfo, propertyValue);
		}
		context.removeObject(object);
		
		return msgObj;
	}
	   
	protected void doTransformProperty(TransformerContext context,
			MessageObject msgObj, PropertyInfo propertyInfo,
			Object propertyValue) {
		msgObj.put(propertyInfo.getPropertyName(), TransformerUtils.toMessage(
				context,  propertyValue));
	}
	
    /**
     * 忽略部分公共变量的属性信息输出,可重写该接口方法
     */
	protected boolean isOmmitProperty(String propertyName){
		return false;
	}
}
