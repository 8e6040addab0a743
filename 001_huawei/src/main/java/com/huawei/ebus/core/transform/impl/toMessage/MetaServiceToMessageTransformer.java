/*
 * Converts an object as its parent does, but with global reference tracking switched on for the
 * whole call, and tags a MessageObject result with _defClass. If the caller was not already in
 * global mode, the object map is cloned first and restored afterwards, the map returned by
 * restoreObjMap is cleared, and the flag is reset.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.util.OmmitPropertyUtils;

import java.util.Map;

/**
 * 该transformer在转换期间使用全局引用，引用信息需要全量带出来。
 *
 */
public class MetaServiceToMessageTransformer extends OmitDefaultValueToMessageTransformer {
	public MetaServiceToMessageTransformer(Class<?> clazz) {
		super(clazz);
	}

	protected Object doTransform(TransformerContext context, Object object) {
		Map<Object, Object> oldObjMap = null;
		boolean useGlobalRef=context.isUseGlobalRef();
		if(!useGlobalRef){
			oldObjMap = context.cloneObjMap();
			context.setUseGlobalref(true);
		}

		Object obj = super.doTransform(context, object);
		if (obj instanceof MessageObject) ((MessageObject)obj).put("_defClass", object.getClass().getName());
		
		if(!useGlobalRef){
			context.restoreObjMap(oldObjMap).clear();
			context.setUseGlobalref(useGlobalRef);
		}
		return obj;
	}
	@Override
	protected boolean isOmmitProperty(String propertyName) {
		return OmmitPropertyUtils.isOmmitProperty(propertyName);
	}
}
