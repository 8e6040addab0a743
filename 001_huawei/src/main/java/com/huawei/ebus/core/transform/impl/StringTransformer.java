/*
 * Converts any source with toString(). AbstractTransformer exempts this class by name, so "" stays
 * "" instead of becoming null.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.ebus.core.transform.TransformerContext;

/**
 * 消息字符串类型转换器，PojoTransform->Message
 *
 */
public class StringTransformer extends AbstractTransformer {
	public final static StringTransformer INSTANCE = new StringTransformer();
	@Override
	protected Object doTransform(TransformerContext context, Object source) {
		return source.toString();
	}
}
