/*
 * Converts messages to POJOs as the base transformer does, but drops each property that
 * OmmitPropertyUtils.isOmmitProperty selects.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.util.OmmitPropertyUtils;

public class MessageToOmmitPropertyPojoTransformer extends MessageToPojoTransformer {
	public static final MessageToOmmitPropertyPojoTransformer INSTANCE = new MessageToOmmitPropertyPojoTransformer();

	@Override
	protected boolean isOmmitProperty(String property) {
		return OmmitPropertyUtils.isOmmitProperty(property);
	}
}
