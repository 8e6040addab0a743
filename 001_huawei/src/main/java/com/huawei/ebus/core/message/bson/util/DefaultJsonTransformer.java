/*
 * Fallback for values that have no dedicated transformer, such as numbers and booleans: they are
 * written through toString, without quotes or escaping.
 */
package com.huawei.ebus.core.message.bson.util;

/**
 * 默认Json格式化选择，直接输出对象的toString()
 * 
 */
public class DefaultJsonTransformer extends AbstractJsonTransformer<Object> {
    @Override
    public void doTransform(StringBuilder builder, Object obj, int dep, JsonFormater formater) {
        builder.append(obj.toString());
    }

    @Override
    public String getTransformerType() {
        return "default";
    }

}
