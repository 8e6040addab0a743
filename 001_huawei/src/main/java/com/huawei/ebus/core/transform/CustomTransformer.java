/*
 * Adds to Transformer one boolean query, isPojoDesc, for implementers to answer.
 */
package com.huawei.ebus.core.transform;

public interface CustomTransformer extends Transformer
{
    boolean isPojoDesc();
}
