/*
 * Returns its input unchanged through one shared INSTANCE. It does not extend AbstractTransformer,
 * so null and "" also pass through as they are.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.ebus.core.transform.Transformer;
import com.huawei.ebus.core.transform.TransformerContext;

/**
 * 原子类转换器
 * 
 */
public class AtomicTransformer implements Transformer {
    public final static AtomicTransformer INSTANCE = new AtomicTransformer();
    /**
     * {@inheritDoc}
     */
    @Override
    public Object transform(TransformerContext context, Object obj) {
        return obj;
    }
}
