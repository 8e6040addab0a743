/*
 * Growable byte output. Writers append primitives and byte arrays at the current position, may
 * overwrite an int at an earlier position, and read the result back through array and getLength.
 */
package com.huawei.ebus.core.message.bson.util;

/**
 * 输出流缓存接口
 * 
 */
public interface IOutBuffer {

    public int getCurrentPos();

    public int getLength();

    public byte[] array();

    public void setInt(int pos, int x);

    public void putByte(byte b);

    public void putInt(int x);

    public void putLong(long x);

    public void putDouble(double x);

    public void putBytes(byte[] src);

    public void clear();
}
