/*
 * Holds the state of one conversion: an identity map from source objects to RefInfo records or
 * other values, a generator of self-checking reference ids, the current class descriptor,
 * constructor arguments and a class loader. putObject(pojo, mo) assigns each object one id, and
 * isRefId recognises those ids later. reset clears everything except the id counter, so ids keep
 * rising across resets.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * 转换器Context的实现，提供转换过程需要保持的上下文信息
 * 
 *
 */
public class TransformerContextImpl implements TransformerContext {
	/**
	 * Lookup is by identity, so two distinct objects that are equal still get separate entries.
	 */
	private Map<Object, Object> objMap = new IdentityHashMap<Object, Object>();
	private int refIdKey = "TransformerContextImpl".hashCode();
	private long refId;
	private ClassCache.Descriptor descriptor;
	private boolean useGlobalRef;
	private Object[] constructorArgs;
	private ClassLoader loader;

	@Override
	public void reset() {
		objMap.clear();
		descriptor = null;
		refId = 0;
		constructorArgs = null;
		useGlobalRef = false;
		loader = null;
	}

	@Override
	public boolean isUseGlobalRef() {
		return useGlobalRef;
	}

	@Override
	public void setUseGlobalref(boolean value) {
		useGlobalRef = value;
	}

	@Override
	public Map<Object, Object> cloneObjMap() {
		// Returns the live map and continues on a copy; passing the returned map to restoreObjMap
		// later discards any entries added in between.
		Map<Object, Object> oldObjMap = objMap;
		objMap = new IdentityHashMap<Object, Object>(oldObjMap);

		return oldObjMap;
	}

	@Override
	public Map<Object, Object> restoreObjMap(final Map<Object, Object> objMap) {
		Map<Object, Object> map = this.objMap;
		this.objMap = objMap;

		return map;
	}

	@Override
	public Object findObject(Object key) {
		return objMap.get(key);
	}

	@Override
	public RefInfo putObject(Object pojo, MessageObject mo) {
		// An existing entry is returned, so the same pojo keeps one id. Any value stored under a
		// pojo must be a RefInfo, or this cast fails.
		RefInfo refInfo = (RefInfo) objMap.get(pojo);
		if (refInfo != null) {
			return refInfo;
		} else {
			refId = generateRefId();
			refInfo = new RefInfo(refId, mo);
			objMap.put(pojo, refInfo);

			return refInfo;
		}
	}

	// 高32位为自增key，低32位为key与0xAAAA异或的校验值，供isRefId识别
	private long generateRefId() {
		// If refIdKey becomes 5, then refCheck = 5 ^ 0xAAAA = 0xAAAF and the id is (5L << 32) |
		// 0xAAAF. The mask stops a negative refCheck from sign-extending into the high half.
		refIdKey++;
		int refCheck = refIdKey ^ 0xAAAA;

		return ((long)refIdKey << 32) | (refCheck & 0xFFFFFFFFL);
	}

	@Override
	public void removeObject(Object pojo) {
		// With global references on, entries survive, so later references to the same object
		// anywhere in the conversion resolve to its first RefInfo.
		if (!useGlobalRef) {
			objMap.remove(pojo);
		}
	}

	@Override
	public void putObject(Object key, Object value) {
		objMap.put(key, value);
	}

	@Override
	public ClassCache.Descriptor getDescriptor() {
		return descriptor;
	}

	@Override
	public void setDescriptor(ClassCache.Descriptor descriptor) {
		this.descriptor = descriptor;
	}

	@Override
	public void setConstructorArgs(Object[] args) {
		// Copying on set and on get keeps changes to the caller's array apart from the stored
		// arguments.
		constructorArgs = null != args ? args.clone() : null;
	}

	@Override
	public Object[] getConstructorArgs() {
		return null != constructorArgs ? constructorArgs.clone() : null;
	}

	@Override
	public ClassLoader getClassLoader() {
		return loader;
	}

	@Override
	public void setClassLoader(ClassLoader loader) {
	    this.loader = loader;
	}

    @Override
    public boolean isRefId(Object value) {
        if (value instanceof Long) {
            long refId = (Long)value;
            // This reverses generateRefId: shifting takes the high half and the int cast keeps the
            // low half. Any Long whose halves meet the XOR relation is accepted, for example (5L
            // << 32) | 0xAAAF.
            int refIdKey = (int)(refId >> 32);
            int refIdCheck = (int)refId;

            if ((refIdKey ^ 0xAAAA) == refIdCheck) {
                return true;
            }
        }

        return false;
    }
}
