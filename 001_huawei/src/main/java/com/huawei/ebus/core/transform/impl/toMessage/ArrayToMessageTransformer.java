/*
 * Copies each array element into a MessageList, converting it recursively, while the array stays
 * registered in the context.
 */
package com.huawei.ebus.core.transform.impl.toMessage;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.impl.MessageListImpl;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.lang.reflect.Array;

public class ArrayToMessageTransformer extends AbstractTransformer
{
    public static final ArrayToMessageTransformer INSTANCE = new ArrayToMessageTransformer();
    
    @Override
    protected Object doTransform(TransformerContext context, Object object)
    {
        //如果发生循环引用，不输出引用，直接返回null
        if (context.findObject(object) != null)
        {
            return null;
        }
        
        MessageList msgList = new MessageListImpl();
        context.putObject(object, msgList);
        
        // Array.get boxes primitive elements, so an int[] {1, 2} yields Integer 1 and Integer 2,
        // and each is passed to toMessage.
        int aLen = Array.getLength(object);
        for (int i = 0 ; i < aLen ; ++i)
        {
            Object element = Array.get(object, i);
            msgList.put(TransformerUtils.toMessage(context, element));
        }
        // The entry is removed once the elements are done, so the check above only matches nested
        // occurrences of the same array.
        context.removeObject(object);
        
        return msgList;
    }

}
