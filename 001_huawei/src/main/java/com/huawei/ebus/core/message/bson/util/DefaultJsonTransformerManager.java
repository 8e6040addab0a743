/*
 * Sends each value to a transformer looked up by type name. register stores a transformer under
 * its getTransformerType name and gives it this manager. findTransformer maps the value's runtime
 * class to one of six names, and toJson writes null itself or delegates. A transformer must be
 * registered under each name before values of that kind are rendered.
 */
package com.huawei.ebus.core.message.bson.util;

import com.huawei.csc.usf.framework.util.CopyOnWriteHashMap;
import com.huawei.ebus.core.message.bson.BSONObject;
import com.huawei.ebus.core.message.bson.BasicBSONList;

import java.util.Date;
import java.util.Map;

/**
 * 默认Json管理者类
 * 
 */
public class DefaultJsonTransformerManager implements JsonTransformerManager {
    /**
     * One transformer per type name; registering another with the same name replaces the earlier
     * one.
     */
    protected final Map<String, JsonTransformer<?>> jsonTransformerMap = new CopyOnWriteHashMap();

    public static final JsonFormater PACK_FORMATER = new PackJsonFormater();
    public static final JsonFormater PRETTY_FORMATER = new PrettyJsonFormater();

    @Override
    public void register(JsonTransformer<?> transformer) {
        // Sets the back-reference so the transformer can render nested values through this
        // manager.
        jsonTransformerMap.put(transformer.getTransformerType(), transformer);
        transformer.setTransformerMananger(this);
    }

    @Override
    public void unregister(JsonTransformer<?> transformer) {
        // Removes whatever is registered under that name, even if it is a different instance; the
        // removed transformer keeps its manager reference.
        jsonTransformerMap.remove(transformer.getTransformerType());
    }

    @Override
    public JsonTransformer<?> findTransformer(Object obj) {
        // BasicBSONList 也是 BSONObject，需先判断
        if (obj instanceof BasicBSONList) {
            return jsonTransformerMap.get("list");
        } else if (obj instanceof BSONObject) {
            return jsonTransformerMap.get("object");  
        } else if (obj instanceof String) {
            return jsonTransformerMap.get("string");
        } else if (obj instanceof Date) {
            return jsonTransformerMap.get("date");
        } else if (obj instanceof byte[]) {
            return jsonTransformerMap.get("byteArray");
        } else {
            return jsonTransformerMap.get("default");
        }
    }

    @Override
    public StringBuilder toJson(StringBuilder output, Object obj) {
        // Starts at depth 0 with the compact formatter.
        return toJson(output, obj, 0, PACK_FORMATER);
    }

    @Override
    public StringBuilder toJson(StringBuilder output, Object obj, int dep, JsonFormater formater) {
        if (obj == null) {
            output.append("null");
        } else {
            // The raw type lets obj be passed unchecked; the instanceof chain in findTransformer
            // is what matches each value to the right transformer.
            JsonTransformer transformer = findTransformer(obj);
            transformer.doTransform(output, obj, dep, formater);
        }
        return output;
    }

}
