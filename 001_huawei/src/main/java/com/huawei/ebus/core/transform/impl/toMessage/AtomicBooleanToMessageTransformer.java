/*
 * Converts an AtomicBoolean to the Boolean it holds at the moment of the call; later changes to
 * the atomic are not reflected in the message.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.util.concurrent.atomic.AtomicBoolean;

public class AtomicBooleanToMessageTransformer extends AbstractTransformer {
	public static final AtomicBooleanToMessageTransformer INSTANCE = new AtomicBooleanToMessageTransformer();

	@Override
	protected Object doTransform(TransformerContext context, Object object) {
		AtomicBoolean atomicBoolean=(AtomicBoolean)object;
		return atomicBoolean.get();
	}

}
