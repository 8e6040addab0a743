/*
 * Keyed message object built on the BSON document type, used for headers, payloads and nested
 * values. Expression puts and putChild create message-typed children.
 */
package com.huawei.ebus.core.message.impl;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.bson.BasicBSONObject;

import java.util.Map;

/**
 * Message Object 实现类
 * 
 */
public class MessageObjectImpl extends BasicBSONObject implements MessageObject {
    
    private static final long serialVersionUID = 1L;

    private static MessageCallback callback = new MessageCallback();
    
    @Override
    public Object putWithExpr(String key, Object v) {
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
        return false;
    }

    /**
     * Builds a new MessageObjectImpl, cloning nested MessageObject values recursively and sharing
     * all other values. Called on a MessageImpl, it still returns a plain MessageObjectImpl.
     */
    @Override
    public MessageObject deepClone() {
        MessageObjectImpl mo = new MessageObjectImpl();
        for (Map.Entry<String, Object> entry : toPropertyMap().entrySet()) {
            Object val = entry.getValue();
            if (val instanceof MessageObject)
                val = ((MessageObject) val).deepClone();
            mo.put(entry.getKey(), val);
        }
        return mo;
    }
   
}
