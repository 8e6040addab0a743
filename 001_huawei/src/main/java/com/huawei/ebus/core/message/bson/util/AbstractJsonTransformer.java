/*
 * Base for the JSON transformers. It keeps the back-reference to the manager that registered it,
 * so subclasses can render nested values through that manager, and it supplies string escaping and
 * the reserved metadata key list.
 */
package com.huawei.ebus.core.message.bson.util;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Json格式化抽象类
 * 
 */
public abstract class AbstractJsonTransformer<T> implements JsonTransformer<T> {
    /**
     * Null until the manager's register call sets it; any subclass that renders nested values
     * through it needs registration first.
     */
    private JsonTransformerManager manager = null;

    /**
     * Metadata keys that the list transformer writes before the $list array, in this order.
     */
    private static final String[] SPECLIST_KEY = { "_class", "_defClass", "_refId" };
    private static final List<String> SPECLIST_KEY_LIST = Arrays.asList(SPECLIST_KEY);

    protected JsonTransformerManager getTransformerManager() {
        return manager;
    }

    protected String escape(String str) {
        return StringEscapeUtils.escapeJava(str);
    }

    @Override
    public void setTransformerMananger(JsonTransformerManager manager) {
        this.manager = manager;
    }

    public static List<String> getSpeclistkey() {
        return SPECLIST_KEY_LIST;
    }
}
