/*
 * Single-method contract that turns an argument into another object using a shared context.
 */
package com.huawei.ebus.core.transform;

public interface Transformer
{

    Object transform(TransformerContext ctx, Object arg);

}
