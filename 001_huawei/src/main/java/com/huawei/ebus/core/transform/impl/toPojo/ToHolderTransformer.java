/*
 * Wraps a converted value in a javax.xml.ws.Holder. The context's descriptor is switched from the
 * holder to its element, and the element's own to-pojo transformer converts the source.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.Transformer;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.ClassCache;

import javax.xml.ws.Holder;

/**
 * 传输对象转换为Holder Bean对象Transformer。 <p>
 */
public class ToHolderTransformer implements Transformer {

    /**
     * 单例实例
     */
    public static final ToHolderTransformer INSTANCE = new ToHolderTransformer();

    @Override
    public Object transform(TransformerContext context, Object source) {
        // A Holder is returned even for a null source, with value left null, so this never returns
        // null.
        Holder<Object> holder = new Holder<Object>();

        // The context is only read when the source is non-null, and the context then keeps the
        // element descriptor after this call returns.
        if (source != null) {
            // context的Descriptor是holder
            ClassCache.Descriptor desc = context.getDescriptor();
            // 使用holder的真实元素Descriptor
            context.setDescriptor(desc.getElement());
            // holder的真实元素转换
            holder.value = desc.getElement().getToPojoTransformer().transform(context, source);
        }

        return holder;
    }
}
