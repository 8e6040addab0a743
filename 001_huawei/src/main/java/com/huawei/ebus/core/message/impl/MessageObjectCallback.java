/*
 * Decoder callback that makes every document, root or nested, a MessageObjectImpl and every array
 * a MessageListImpl.
 */
package com.huawei.ebus.core.message.impl;

import com.huawei.ebus.core.message.bson.BSONObject;
import com.huawei.ebus.core.message.bson.BasicBSONCallback;
import com.huawei.ebus.core.message.bson.BasicBSONList;

public class MessageObjectCallback extends BasicBSONCallback {
    @Override
    public BSONObject create(boolean root) {
        return new MessageObjectImpl();
    }

    @Override
    public BasicBSONList createList() {
        return new MessageListImpl();
    }
}
