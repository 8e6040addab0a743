// Stand-in for the remoting library's ProtoBufAllocator: new growable heap buffers (netty Unpooled).
package com.huawei.csc.remoting.common.buf;

import io.netty.buffer.Unpooled;

public final class ProtoBufAllocator {

    private ProtoBufAllocator() {
    }

    public static ProtoBuf buffer() {
        return new ProtoBuf(Unpooled.buffer());
    }
}
