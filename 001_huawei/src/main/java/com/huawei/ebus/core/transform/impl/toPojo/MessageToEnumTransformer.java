/*
 * Turns a string name or a number into a constant of the context's enum type, and anything else
 * into null.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;

public class MessageToEnumTransformer extends AbstractTransformer {
    public static final MessageToEnumTransformer INSTANCE = new MessageToEnumTransformer();

    @SuppressWarnings("unchecked")
    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        Descriptor desc = context.getDescriptor();
        if(source instanceof String){
            // The string must equal a constant's name exactly; otherwise Enum.valueOf throws
            // IllegalArgumentException.
            return Enum.valueOf((Class<Enum>) desc.getClazz(),(String)source);
        }else if(source instanceof Number){
            // Numbers are truncated to int before the lookup, so 2.9 looks up key 2; a key missing
            // from the map gives null.
            return desc.getEnumValueMap().get(((Number)source).intValue());
        } else {
            return null;
        }
    }
}
