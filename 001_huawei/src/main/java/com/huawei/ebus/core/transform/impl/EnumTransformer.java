/*
 * Converts an enum constant to its name() string. AbstractTransformer filters out null and ""
 * first, and any non-Enum source fails the cast.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.ebus.core.transform.TransformerContext;

/**
 * 枚举转换器，PojoTransform->Message
 * 
 *
 */
public class EnumTransformer extends AbstractTransformer {
	public final static EnumTransformer INSTANCE = new EnumTransformer();
	@Override
	protected Object doTransform(TransformerContext context, Object source) {
		return ((Enum)source).name();
	}
}
