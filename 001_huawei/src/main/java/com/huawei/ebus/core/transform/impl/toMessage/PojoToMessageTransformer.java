/*
 * Converts any bean to a MessageObject holding a _defClass entry and each property converted
 * recursively, using ClassCache descriptors. The object is registered in the context while its
 * properties are processed, and a repeated object found there is replaced by its reference id.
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

import java.lang.reflect.Method;

public class PojoToMessageTransformer extends AbstractTransformer {
	public static final PojoToMessageTransformer INSTANCE = new PojoToMessageTransformer();

	@SuppressWarnings("unchecked")
	@Override
	protected Object doTransform(TransformerContext context, Object object) {
		RefInfo refInfo = (RefInfo) context.findObject(object);
		if (refInfo != null) {
		   refInfo.doPut();
		   return refInfo.getRefId();
		}

		MessageObject msgObj = new MessageObjectImpl();
		Descriptor desc = ClassCache.findDescriptor(object.getClass());
		// A class without properties yields an empty message, with no _defClass entry and no
		// registration in the context.
		if (desc.getPropertyInfo().isEmpty()) {
			return msgObj;
		}
		context.putObject(object, msgObj);
		
		//强制保留对象类型
		msgObj.put("_defClass",desc.getClazz().getName());
		Method method ;
		
		for (PropertyInfo propertyInfo : desc.getPropertyInfo().values()) {
            method = propertyInfo.getIsNil();
            if (propertyInfo.isMoIgnore()) {
                continue;
            }
            // A property is written when it has no isNil method or when that method returns true;
            // isMoIgnore properties are never written.
            if(method == null || checkNil(method, object)){               
	     		Object propertyValue = propertyInfo.getGetter().get(object);
				msgObj.put(propertyInfo.getPropertyName(), TransformerUtils
						.toMessage(context, propertyValue));
             }
		}
		context.removeObject(object);
		
		return msgObj;
	}
	
	/**
	 * Any exception from invoke, and a result that is not a Boolean and fails the cast, counts as
	 * false; a null result also lands in the catch when it is unboxed.
	 */
	private boolean checkNil(Method method, Object object) {
        Object isNil = Boolean.FALSE;
        try{
        	isNil = method.invoke(object);
        	if(((Boolean)isNil).booleanValue()){
        	    return true;
        	}
        }catch(Exception e){
        	return false;
        }
        return false;
    }

}
