package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

public class ClassToMessageTransformer extends AbstractTransformer
{
    public static final ClassToMessageTransformer INSTANCE = new ClassToMessageTransformer();
    
    @Override
    protected Object doTransform(TransformerContext context, Object object)
    {
        Class<?> clazz = (Class<?>)object;
        // Only the binary name is sent, e.g. "java.lang.String", or "[I" for int[].
        return clazz.getName();
    }

}
