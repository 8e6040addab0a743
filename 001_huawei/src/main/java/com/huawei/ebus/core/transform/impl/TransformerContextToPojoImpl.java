/*
 * The generic putObject, findObject and removeObject use a separate equals-based HashMap, while
 * putObject(pojo, mo) still uses the parent's identity map. Removal here does not check
 * useGlobalRef, and reset clears both maps.
 */
package com.huawei.ebus.core.transform.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * 转换器Context的实现，提供转换过程需要保持的上下文信息
 * 
 *
 */
public class TransformerContextToPojoImpl extends TransformerContextImpl {
	private Map<Object, Object> toPojoObjMap = new HashMap<Object, Object>();

	@Override
	public void putObject(Object key, Object value) {
		toPojoObjMap.put(key, value);
	}

	@Override
	public void removeObject(Object pojo) {
		toPojoObjMap.remove(pojo);
	}

	@Override
	public Object findObject(Object key) {
		return toPojoObjMap.get(key);
	}

	@Override
    public void reset() {
	    super.reset();
        toPojoObjMap.clear();
    }
}
