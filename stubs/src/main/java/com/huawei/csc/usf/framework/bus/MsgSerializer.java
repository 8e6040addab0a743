// Stand-in for the USF framework's MsgSerializer plug-in point: turns objects into bytes and back.
package com.huawei.csc.usf.framework.bus;

public interface MsgSerializer {

    byte[] serialize(Object obj);

    Object deserialize(byte[] bytes);

    /** Tag naming this serializer on the wire. */
    byte getSerializeTag();
}
