/*
 * Serializes a BSONObject into bytes by walking its map entries and writing, for each entry, a
 * type byte, a length-prefixed key and the value in a layout chosen by that type. Nested objects
 * and lists recurse through writeObject. Each document opens with a four-byte length placeholder
 * that is patched once the closing EOO byte has been written. The output buffer belongs to the
 * instance and encode never clears it, so a reused encoder must be cleared between documents;
 * getThreadEncoder does this for a per-thread instance. Value types come from an exact-class
 * table, with instanceof checks as the fallback.
 */
package com.huawei.ebus.core.message.bson;

import com.huawei.ebus.core.message.bson.util.IOutBuffer;
import com.huawei.ebus.core.message.bson.util.JavaOutBuffer;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An encoder implementation to convert BSON objects to BSON binaries.
 */
public class BSONEncoder implements BSONEncoderInterface {

    private static final byte TRUE_BYTE = (byte) 0x01;

    private static final byte FALSE_BYTE = (byte) 0x00;

    private static final Object keysCacheLock = new Object();

    private static Map<String, byte[]> keysCache = new HashMap<>();

    private IOutBuffer buf;

    /**
     * Gives each thread its own encoder, because the buffer is mutable instance state that one
     * encode at a time builds on.
     */
    private static final ThreadLocal<BSONEncoder> threadEncoders = new ThreadLocal<BSONEncoder>() {
        @Override
        protected synchronized BSONEncoder initialValue() {
            return new BSONEncoder();
        }
    };

    /**
     * get the current thread's BSONEncoder instance, cleared
     *
     */
    public static BSONEncoder getThreadEncoder() {
        // clear is declared to return the interface type, so the result is cast back; every call
        // empties the buffer, which discards what an earlier call on this thread wrote.
        return (BSONEncoder) threadEncoders.get().clear();
    }

    public BSONEncoder() {
        buf = new JavaOutBuffer();
    }

    public int getLength() {
        return buf.getLength();
    }

    public BSONEncoderInterface clear() {
        buf.clear();
        return this;
    }

    @Override
    public byte[] encode(BSONObject o) {
        // Writes from the buffer's current end, so anything left from an earlier encode stays in
        // front unless clear ran first.
        return writeObject(buf, o).array();
    }

    private IOutBuffer writeObject(IOutBuffer out, BSONObject o) {

        // pos marks the length slot, and size is the buffer length before this document starts.
        // out.getLength() - size is therefore this document's own byte count, including the four
        // length bytes and the EOO byte. An empty object gives 4 + 1 = 5.
        int pos = out.getCurrentPos();
        int size = out.getLength();
        out.putInt(0);

        // Lists go through the same map view as other documents, so their elements are written
        // under their string index keys, in toMapRef's iteration order.
        if (o instanceof BasicBSONList) {
            // BsonBasicList special
            BasicBSONList values = (BasicBSONList) o;
            for (Map.Entry<String, Object> entry : values.toMapRef().entrySet()) {
                writePair(out, entry.getKey(), entry.getValue());
            }
        } else {
            for (Map.Entry<String, Object> entry : o.toMapRef().entrySet()) {
                writePair(out, entry.getKey(), entry.getValue());
            }
        }

        // The terminator is written before the length is patched so that the stored length counts
        // it.
        out.putByte(BSON.EOO);
        // patch the length placeholder written at the start
        out.setInt(pos, out.getLength() - size);

        return out;

    }

    private void writePair(IOutBuffer out, String key, Object object) {
        // getType throws for an unsupported class before any byte of this pair is written. A null
        // value gets the NULL type and no payload, through the default branch.
        byte type = getType(object, key);
        out.putByte(type);
        writeKey(out, key);
        switch (type) {
            case BSON.NUMBER_FLOAT: // double

                out.putDouble(((Number) object).doubleValue());
                break;
            case BSON.STRING:
                writeString(out, String.valueOf(object)); // BigDecimal and BigInteger are written as strings too
                break;
            case BSON.OBJECT:
            case BSON.ARRAY: { // object + array
                writeObject(out, (BSONObject) object);
                break;
            }
            case BSON.BINARY: { // binary
                writeBinary(out, (byte[]) object);
                break;
            }
            case BSON.BOOLEAN: {// boolean
                // The cast unboxes the Boolean; true becomes 0x01 and false becomes 0x00.
                out.putByte(boolToByte((boolean) object));
                break;
            }
            case BSON.DATE: {// date
                // Date, java.sql.Date and Time all map to DATE and are written as one eight-byte
                // millisecond value.
                writeDate(out, (Date) object);
                break;
            }
            case BSON.NUMBER_INT: {// int 32-bit signed int

                out.putInt(((Number) object).intValue());
                break;
            }
            case BSON.TIMESTAMP: {
                Timestamp timestamp = (Timestamp) object;
                long message_date = timestamp.getTime();
                long message_nano = timestamp.getNanos();

                // A Timestamp takes 16 bytes: getTime, then getNanos widened to a long.
                out.putLong(message_date);
                out.putLong(message_nano);
                break;
            }
            case BSON.NUMBER_LONG: {
                out.putLong(((Number) object).longValue());
                break;
            }
            // Reached only by NULL, which has no payload after its key.
            default:
        }
    }

    private byte boolToByte(boolean b) {
        return b ? TRUE_BYTE : FALSE_BYTE;
    }

    private void writeDate(IOutBuffer out, Date date) {
        out.putLong(date.getTime());
    }

    /**
     * Layout is a four-byte length, one subtype byte 0, then the raw bytes; three bytes of data
     * take 4 + 1 + 3 = 8 bytes.
     */
    private void writeBinary(IOutBuffer out, byte[] object) {
        out.putInt(object.length);
        out.putByte((byte) 0x0);
        out.putBytes(object);
    }

    /**
     * Keys get a length prefix that counts the trailing zero byte: "ab" is written as length 3,
     * then 'a', 'b', 0, which is 7 bytes. UTF-8 is always available on the Java platform, so the
     * catch is not reached in practice.
     */
    private void writeKey(IOutBuffer out, String key) {
        try {
            byte[] data = key.getBytes("UTF-8");
            out.putInt(data.length + 1); // +1 for the trailing '\0'
            out.putBytes(data);
            out.putByte((byte) 0x00);
        } catch (UnsupportedEncodingException e) {
            throw new BSONException("Bad Data");
        }
    }

    private void writeString(IOutBuffer out, String value) {
        try {

            byte[] data = value.getBytes("UTF-8");
            out.putInt(data.length + 1); // +1 for the trailing '\0'
            out.putBytes(data);
            out.putByte((byte) 0x00);
        } catch (UnsupportedEncodingException e) {
            throw new BSONException("bad data");
        }
    }

    /**
     * Looked up by exact class, so subclasses miss here and fall through to getType's instanceof
     * checks. Byte and Short are widened to int, Float to double, and BigDecimal and BigInteger go
     * out as their toString text.
     */
    private static Map<Class<?>, Byte> typeMapper = new HashMap<>();

    static {
        typeMapper.put(String.class, BSON.STRING);
        typeMapper.put(Boolean.class, BSON.BOOLEAN);

        typeMapper.put(byte[].class, BSON.BINARY);

        typeMapper.put(Integer.class, BSON.NUMBER_INT);
        typeMapper.put(Short.class, BSON.NUMBER_INT);
        typeMapper.put(Byte.class, BSON.NUMBER_INT);
        typeMapper.put(AtomicInteger.class, BSON.NUMBER_INT);

        typeMapper.put(Long.class, BSON.NUMBER_LONG);
        typeMapper.put(AtomicLong.class, BSON.NUMBER_LONG);

        typeMapper.put(Float.class, BSON.NUMBER_FLOAT); // float ~ double
        typeMapper.put(Double.class, BSON.NUMBER_FLOAT);

        typeMapper.put(Date.class, BSON.DATE);
        typeMapper.put(java.sql.Date.class, BSON.DATE);
        typeMapper.put(Time.class, BSON.DATE);

        typeMapper.put(Timestamp.class, BSON.TIMESTAMP);

        typeMapper.put(BigDecimal.class, BSON.STRING);
        typeMapper.put(BigInteger.class, BSON.STRING);

    }

    private byte getType(Object object, String key) {
        if (object == null) {
            return BSON.NULL;
        }

        Byte type = typeMapper.get(object.getClass());

        if (type != null) {
            return type;
        }

        // A list is also a BSONObject, so it must be tested first or it would be tagged as a plain
        // object. Likewise Timestamp extends Date, so it is checked before Date.
        if (object instanceof BasicBSONList) {
            return BSON.ARRAY;
        }

        if (object instanceof BSONObject) {
            return BSON.OBJECT;
        }

        if (object instanceof Timestamp) {
            return BSON.TIMESTAMP;
        }

        if (object instanceof Date) {
            return BSON.DATE;
        }

        if (object instanceof AtomicInteger) {
            return BSON.NUMBER_INT;
        }

        if (object instanceof AtomicLong) {
            return BSON.NUMBER_LONG;
        }

        // Any other class is rejected, and the message carries the class name and the key so the
        // bad entry can be found.
        throw new BSONException(
                "Illegal Value Type[" + object.getClass().getName() + ",the key is:" + String.valueOf(key));
    }

}
