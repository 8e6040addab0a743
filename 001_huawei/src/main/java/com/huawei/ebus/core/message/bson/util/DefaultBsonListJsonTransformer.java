/*
 * Renders a BasicBSONList as a JSON object. Any reserved metadata keys come first, followed by a
 * $list array whose elements are fetched by their decimal index keys and rendered through the
 * manager one level deeper.
 */
package com.huawei.ebus.core.message.bson.util;

import com.huawei.ebus.core.message.bson.BasicBSONList;

/**
 * Json格式化内容LIST的格式为：
 * {“$list”:[内容,内容]}
 */
public class DefaultBsonListJsonTransformer extends AbstractJsonTransformer<BasicBSONList> {
    @Override
    public void doTransform(StringBuilder builder, BasicBSONList obj, int dep, JsonFormater formater) {
        builder.append('{');
        if (obj.getSize() != obj.size()) { // 除列表元素外还有特殊key
            // Only the three reserved keys are written, in fixed order. Each is followed by a
            // comma because $list always comes next.
            for (String key : this.getSpeclistkey()) {
                Object value = obj.get(key);
                if (value != null) {
                    builder.append('\"').append(key).append("\":");
                    DefaultBsonListJsonTransformer.this.getTransformerManager().toJson(builder, value, dep, formater);
                    builder.append(',');
                }
            }
        }

        builder.append("\"$list\":[");
        for (int i = 0; i < obj.getSize(); i++) {
            // Elements are stored under the keys "0", "1", and so on. A missing or null element
            // renders as null through the manager.
            Object item = obj.get(String.valueOf(i));
            DefaultBsonListJsonTransformer.this.getTransformerManager().toJson(builder, item, dep + 1, formater);
            // No comma follows the last element; an empty list gives "$list":[].
            if (i != obj.getSize() - 1) {
                builder.append(',');
            }
        }
        builder.append(']');
        builder.append('}');
    }

    @Override
    public String getTransformerType() {
        return "list";
    }

}
