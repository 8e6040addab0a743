/*
 * Converts a Character to its UTF-16 code unit as a boxed int rather than a string, so 'A' becomes
 * 65.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

public class CharacterToMessageTransformer extends AbstractTransformer
{
    public static final CharacterToMessageTransformer INSTANCE = new CharacterToMessageTransformer();
    
    @Override
    protected Object doTransform(TransformerContext context, Object object)
    {
        return ((int)((Character)object).charValue());
    }

}
