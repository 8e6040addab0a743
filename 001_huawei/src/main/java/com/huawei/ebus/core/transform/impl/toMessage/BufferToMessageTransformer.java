/*
 * Converts an array-backed java.nio.Buffer to a message of its remaining elements; direct buffers
 * and non-Buffer objects become an empty MessageObject.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.impl.MessageObjectImpl;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.lang.reflect.Array;
import java.nio.Buffer;

public class BufferToMessageTransformer extends AbstractTransformer {
	public static final BufferToMessageTransformer INSTANCE = new BufferToMessageTransformer();

	@Override
	protected Object doTransform(TransformerContext context, Object object) {
		if (object instanceof Buffer)
			if(((Buffer)object).hasArray()){
				Buffer b=(Buffer) object;
				// Example: position 2, limit 5 and arrayOffset 0 give remaining 3, so backing
				// elements 2 to 4 go into a new array of the same component type; the buffer's
				// position is left unchanged.
				Object content = Array.newInstance(b.array().getClass().getComponentType(), b.remaining());
				System.arraycopy(b.array(), b.arrayOffset() + b.position(), content, 0, b.remaining());
				return TransformerUtils.toMessage(content);			
			}else{
				return new MessageObjectImpl();
			}
		else{
			return new MessageObjectImpl();
		}
	}

}
