/*
 * Builds XmlBeans-style enum values. Message objects go through the ordinary pojo conversion, and
 * any other value is passed as a string to the target class's static forString method, which is
 * found through the context's descriptor.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToPojoTransformer;
import com.huawei.ebus.core.util.ClassUtils;

import java.lang.reflect.Method;

public class XmlBeanEnumTransformer extends MessageToPojoTransformer {
    public final static XmlBeanEnumTransformer INSTANCE = new XmlBeanEnumTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // Both the context and its descriptor must be non-null here.
        ClassCache.Descriptor des = context.getDescriptor();
        if (source instanceof MessageObject) {
            return super.doTransform(context, source);
        }

        // XmlBeans枚举通过静态方法forString由字符串构造
        Method method = ClassUtils.getMethod(des.getClazz(), "forString", new Class[]{String.class}); //$NON-NLS-1$
        Object obj = null;
        try {
            // The receiver is null because forString is static. If the invocation throws, the
            // original source is returned unchanged.
            obj = method.invoke(null, source.toString());
        } catch (Exception e) { //NOSONAR
            return source;
        }

        return obj;
    }

}
