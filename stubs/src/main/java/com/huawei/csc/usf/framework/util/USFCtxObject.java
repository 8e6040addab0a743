// Stand-in for the USF framework's USFCtxObject: one value of a message's attachment.
package com.huawei.csc.usf.framework.util;

public class USFCtxObject {

    private Object value;

    public USFCtxObject(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
