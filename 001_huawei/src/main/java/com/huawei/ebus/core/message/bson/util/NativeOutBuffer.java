/*
 * Writes BSON bytes into a buffer held on the native side, addressed by a handle created with each
 * instance. Every put call returns the native buffer's new total length, which is cached in size
 * and reported by both getCurrentPos and getLength. array allocates exactly that many bytes and
 * has the native side fill them. clear destroys the native buffer and zeroes the handle.
 */
package com.huawei.ebus.core.message.bson.util;

public class NativeOutBuffer implements IOutBuffer {
    private static final native long createHandle0();

    private static final native void destroyHandle0(long handle);

    private static final native void array0(long handle, byte[] result);

    private static final native void setInt0(long handle, int pos, int x);

    private static final native int putByte0(long handle, byte b);

    private static final native int putInt0(long handle, int x);

    private static final native int putLong0(long handle, long x);

    private static final native int putDouble0(long handle, double x);

    private static final native int putBytes0(long handle, byte[] src);

    private long handle = createHandle0();

    private int size;

    @Override
    public int getCurrentPos() {
        return size;
    }

    @Override
    public int getLength() {
        return size;
    }

    @Override
    public byte[] array() {
        byte[] result = new byte[size];
        array0(handle, result);
        return result;
    }

    @Override
    public void putByte(byte b) {
        // size follows the native return value rather than adding one locally.
        size = putByte0(handle, b);
    }

    @Override
    public void setInt(int pos, int x) {
        // Overwrites four bytes at an earlier position, so size is left unchanged.
        setInt0(handle, pos, x);
    }

    @Override
    public void putInt(int x) {
        size = putInt0(handle, x);
    }

    @Override
    public void putBytes(byte[] src) {
        size = putBytes0(handle, src);
    }

    @Override
    public void putLong(long x) {
        size = putLong0(handle, x);
    }

    @Override
    public void putDouble(double x) {
        size = putDouble0(handle, x);
    }

    @Override
    public void clear() {
        destroyHandle0(handle);
        handle = 0;
    }
}
