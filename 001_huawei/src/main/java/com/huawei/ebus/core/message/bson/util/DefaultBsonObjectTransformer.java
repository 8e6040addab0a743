/*
 * Writes a BSONObject as a JSON object. The formatter controls line breaks and indentation, and
 * each value is rendered through the manager at depth dep + 1.
 */
package com.huawei.ebus.core.message.bson.util;

import com.huawei.ebus.core.message.bson.BSONObject;

/**
 * Json格式化内容BSONObj的格式为：
 * {属性：内容,属性：内容}
 */
public class DefaultBsonObjectTransformer extends AbstractJsonTransformer<BSONObject> {
    @Override
    public void doTransform(StringBuilder builder, BSONObject obj, int dep, JsonFormater formater) {
        builder.append('{');
        formater.newLine(builder);
        // Every entry gets a trailing comma; the formatter removes the last one after the loop.
        for (String key : obj.keySet()) {
            formater.indent(builder, dep + 1);
            builder.append('"').append(escape(key)).append("\":");
            DefaultBsonObjectTransformer.this.getTransformerManager().toJson(builder, obj.get(key), dep + 1, formater);
            builder.append(',');
            formater.newLine(builder);
        }
        // The comma is removed only when at least one entry was written; an empty object gets no
        // removal.
        if (!obj.toMapRef().isEmpty()) {
            formater.deleteLastComma(builder);
        }
        formater.indent(builder, dep).append('}');
    }

    @Override
    public String getTransformerType() {
        return "object";
    }

}
