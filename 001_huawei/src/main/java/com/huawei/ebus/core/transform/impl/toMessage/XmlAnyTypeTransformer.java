/*
 * Parses the object's toString form as XML with xmlToMessageSimple and returns its xml-fragment
 * entry. Any exception, including one from a null argument or from parsing, yields an empty
 * MessageObject.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.impl.MessageObjectImpl;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

public class XmlAnyTypeTransformer extends AbstractTransformer
{
    public static final XmlAnyTypeTransformer INSTANCE = new XmlAnyTypeTransformer();
    
    @Override
    protected Object doTransform(TransformerContext context, Object object)
    {
        try
        {
            String str = object.toString();
            return TransformerUtils.xmlToMessageSimple(str).get("xml-fragment");
        }
        catch (Exception e)
        {
            return new MessageObjectImpl();
        }
    }
}
