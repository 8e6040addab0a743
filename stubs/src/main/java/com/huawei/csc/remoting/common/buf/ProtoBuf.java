// Stand-in for the remoting library's ProtoBuf: a byte buffer with reader and writer indexes,
// handed on to netty's ByteBuf.
package com.huawei.csc.remoting.common.buf;

import io.netty.buffer.ByteBuf;

public class ProtoBuf {

    private final ByteBuf buf;

    ProtoBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public ProtoBuf readerIndex(int index) {
        buf.readerIndex(index);
        return this;
    }

    public int writerIndex() {
        return buf.writerIndex();
    }

    public ProtoBuf writerIndex(int index) {
        buf.writerIndex(index);
        return this;
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public int readInt() {
        return buf.readInt();
    }

    public ProtoBuf getBytes(int index, byte[] dst) {
        buf.getBytes(index, dst);
        return this;
    }

    public ProtoBuf setInt(int index, int value) {
        buf.setInt(index, value);
        return this;
    }

    public ProtoBuf writeByte(int value) {
        buf.writeByte(value);
        return this;
    }

    public ProtoBuf writeInt(int value) {
        buf.writeInt(value);
        return this;
    }

    public ProtoBuf writeBytes(byte[] src) {
        buf.writeBytes(src);
        return this;
    }

    public ProtoBuf writeBytes(byte[] src, int srcIndex, int length) {
        buf.writeBytes(src, srcIndex, length);
        return this;
    }
}
