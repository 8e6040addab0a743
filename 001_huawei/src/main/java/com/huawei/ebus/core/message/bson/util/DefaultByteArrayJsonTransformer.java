/*
 * Wraps a byte array in an object with a single $bin field, whose text comes from
 * Util.outputBytes.
 */
package com.huawei.ebus.core.message.bson.util;

/**
 * Json格式化内容为byte数组的格式为：
 * {“$bin”:“bytes”}
 * 
 */
public class DefaultByteArrayJsonTransformer extends AbstractJsonTransformer<byte[]> {
    @Override
    public void doTransform(StringBuilder builder, byte[] obj, int dep, JsonFormater formater) {
        builder.append("{\"$bin\":\"");
        Util.outputBytes(builder, obj);
        builder.append("\"}");
    }

    @Override
    public String getTransformerType() {
        return "byteArray";
    }

}
