package com.huawei.ebus.core.message.bson;

/**
 * Callback that creates plain BSON objects and lists.
 *
 */
public class BasicBSONCallback implements BSONCallback {
    /**
     * root is ignored; top-level and nested documents both get a new BasicBSONObject.
     */
    public BSONObject create(boolean root) {
        return new BasicBSONObject();
    }

    public BasicBSONList createList() {
        return new BasicBSONList();
    }
}
