/*
 * Converts a StackTraceElement to a MessageObject with class, method, file name and line number,
 * and does not use the context. getFileName can return null and getLineNumber a negative number
 * when that information is unknown.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

public class StackTraceElementToMessageTransformer extends AbstractTransformer {
	public static final StackTraceElementToMessageTransformer INSTANCE = new StackTraceElementToMessageTransformer();

	@Override
	protected Object doTransform(TransformerContext context, Object object) {
		StackTraceElement element=(StackTraceElement)object;
		MessageObject mo=new MessageObjectImpl();
		mo.put("declaringClass",element.getClassName());
		mo.put("methodName",element.getMethodName());
		mo.put("fileName",element.getFileName());
		mo.put("lineNumber",element.getLineNumber());
		return mo;
	}

}
