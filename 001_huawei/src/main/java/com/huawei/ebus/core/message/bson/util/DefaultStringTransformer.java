/*
 * Writes a string as a quoted JSON value after the base class's Java-style escaping.
 */
package com.huawei.ebus.core.message.bson.util;

/**
 * Json格式化内容为String的格式为：
 * “<String>”
 */
public class DefaultStringTransformer extends AbstractJsonTransformer<String> {
    @Override
    public void doTransform(StringBuilder builder, String obj, int dep, JsonFormater formater) {
        builder.append('"').append(escape(obj)).append('"');
    }

    @Override
    public String getTransformerType() {
        return "string";
    }

}
