/*
 * Implements the output buffer on a heap ByteBuffer in little-endian order, starting from a 2 MiB
 * buffer that clear returns to. Each append first makes room, moving the written bytes into a
 * larger buffer when needed. array returns the backing array, whose valid bytes end at getLength.
 */
package com.huawei.ebus.core.message.bson.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * JAVA输出流缓存
 * 
 */
public class JavaOutBuffer implements IOutBuffer {
    /**
     * 1 << 21 is 2 MiB; this buffer is kept and reused after every clear.
     */
    private ByteBuffer defBuf = ByteBuffer.allocate(1 << 21).order(ByteOrder.LITTLE_ENDIAN);
    private ByteBuffer buf = defBuf;

    @Override
    public int getCurrentPos() {
        return buf.position();
    }

    @Override
    public int getLength() {
        return buf.position();
    }

    @Override
    public byte[] array() {
        return buf.array();
    }

    @Override
    public void setInt(int pos, int x) {
        // Absolute write: the position does not move and no growth check is made, so pos + 4 must
        // lie within the bytes already allocated.
        buf.putInt(pos, x);
    }

    @Override
    public void putByte(byte b) {
        ensureLength(1);
        buf.put(b);
    }

    @Override
    public void putInt(int x) {
        ensureLength(4);
        buf.putInt(x);
    }

    @Override
    public void putLong(long x) {
        ensureLength(8);
        buf.putLong(x);
    }

    @Override
    public void putDouble(double x) {
        ensureLength(8);
        buf.putDouble(x);
    }

    @Override
    public void putBytes(byte[] src) {
        ensureLength(src.length);
        buf.put(src);
    }

    @Override
    public void clear() {
        // Drops any grown buffer and goes back to the default one with its position reset to 0.
        buf = defBuf;
        buf.clear();
    }

    /**
     * 剩余空间不足时扩容：不超过5M时翻倍，否则每次增加5M
     */
    private void ensureLength(int size) {
        // With a full 2 MiB buffer and 4 more bytes needed, newLen is 4 MiB. Above 5 MiB it grows
        // by 5 MiB instead, for example from 8 MiB to 13 MiB. If the request is larger still,
        // newLen is exactly position + size.
        if (buf.remaining() < size) {
            int newLen = 0;
            if (buf.limit() > 5 << 20) {
                newLen = buf.limit() + (5 << 20);
            }
            else {
                newLen = buf.limit() * 2;
            }
            int expected = getLength() + size;
            if (newLen < expected) {
                newLen = expected;
            }
            ByteBuffer newBuf = ByteBuffer.allocate(newLen).order(ByteOrder.LITTLE_ENDIAN);
            // Copies only the written bytes. The new buffer's position ends right after them, so
            // appends continue where they stopped.
            newBuf.put(buf.array(), 0, getLength());
            this.buf = newBuf;
        }
    }

}
