/*
 * Decoder callback: the root document becomes a MessageImpl with header and payload handling,
 * nested documents become MessageObjectImpl, and arrays become MessageListImpl.
 */
package com.huawei.ebus.core.message.impl;

import com.huawei.ebus.core.message.bson.BSONObject;
import com.huawei.ebus.core.message.bson.BasicBSONCallback;
import com.huawei.ebus.core.message.bson.BasicBSONList;

public class MessageCallback extends BasicBSONCallback {

    @Override
    public BSONObject create(boolean root) {
        if (root)
            return new MessageImpl();
        else
            return new MessageObjectImpl();
    }

    @Override
    public BasicBSONList createList() {
        return new MessageListImpl();
    }
}
