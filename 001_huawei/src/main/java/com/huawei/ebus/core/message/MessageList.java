/*
 * Index-based list of values that is itself a MessageObject.
 */
package com.huawei.ebus.core.message;

/**
 * Message array list
 *
 */
public interface MessageList extends MessageObject {
    Object get(int index);
    void put(Object v);
    Object put(int index, Object v);
    Object remove(int index);
    void clear();
    int getSize();
}
