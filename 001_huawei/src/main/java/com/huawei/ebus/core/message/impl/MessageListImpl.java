/*
 * List form of a message value: a BSON list that also serves the message-object API. It appends
 * items on put and passes MessageCallback for expression puts.
 */
package com.huawei.ebus.core.message.impl;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.bson.BasicBSONList;

/**
 * Message 列表实现类
 * 
 */
public class MessageListImpl extends BasicBSONList implements MessageList {
    private static final long serialVersionUID = -7333070519757762591L;

    private static MessageCallback callback = new MessageCallback();

    @Override
    public Object get(int index) {
        // Indexes at or past the end return null instead of throwing.
        if (index >= getSize())
            return null;

        return super.get(index);
    }

    @Override
    public void put(Object value) {
        super.add(value);

    }

    @Override
    public Object putWithExpr(String key, Object v) {
        // Passes MessageCallback so any containers the base class builds here are message types.
        return super.putWithExpr(key, v, callback);
    }

    @Override
    public MessageObject putChild(String key) {
        MessageObject child = new MessageObjectImpl();
        put(key, child);
        return child;
    }

    @Override
    public boolean isList() {
        return true;
    }

    /**
     * Nested MessageObject items are cloned recursively, while other items such as strings or
     * numbers are shared with the source list.
     */
    @Override
    public MessageListImpl deepClone() {
        MessageListImpl ml = new MessageListImpl();
        for (int i = 0; i < getSize(); i++) {
            Object val = get(i);
            if (val instanceof MessageObject)
                val = ((MessageObject) val).deepClone();
            ml.put(val);
        }
        return ml;
    }

}
