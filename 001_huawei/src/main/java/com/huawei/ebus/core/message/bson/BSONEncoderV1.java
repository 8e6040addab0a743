/*
 * Version 1 of the BSON writer, selected when the factory is configured for "1.0". It writes the
 * same type, key, value sequence as the newer encoder, but over an OutBuffer whose slots are
 * addressed by an index and position pair. Keys are written with putString alone, strings get a
 * patched four-byte length, and doubles are written as their raw long bits. BigDecimal and
 * BigInteger are absent from its table and are rejected. Each encode starts a new OutBuffer, so an
 * instance holds no state and clear has nothing to reset.
 */
package com.huawei.ebus.core.message.bson;

import com.huawei.ebus.core.message.bson.util.OutBuffer;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class BSONEncoderV1 implements BSONEncoderInterface {

    private static final int INT_LENGTH = 4;

    private static final byte TRUE_BYTE = (byte) 0x01;

    private static final byte FALSE_BYTE = (byte) 0x00;

    private static final ThreadLocal<BSONEncoderV1> threadEncoders = new ThreadLocal<BSONEncoderV1>() {
        @Override
        protected synchronized BSONEncoderV1 initialValue() {
            return new BSONEncoderV1();
        }
    };

    /**
     * get the current thread's BSONEncoderV1 instance
     *
     */
    public static BSONEncoderV1 getThreadEncoder() {
        return threadEncoders.get().clear();
    }

    public BSONEncoderV1() {
    }

    public BSONEncoderV1 clear() {
        return this;
    }

    @Override
    public byte[] encode(BSONObject o) {
        // A new buffer per call means one instance can encode repeatedly with nothing left over
        // from earlier calls.
        return writeObject(new OutBuffer(), o).array();
    }

    private OutBuffer writeObject(OutBuffer outBuffer, BSONObject o) {
        // setInt needs both startIdx and pos to find the length slot again. size is compared with
        // getSize afterwards, so the patched value covers this document's length field, its pairs
        // and the EOO byte.
        int startIdx = outBuffer.getCurrentIdx();
        int pos = outBuffer.getCurrentPos();
        int size = outBuffer.getSize();

        outBuffer.putInt(0);
        if (o instanceof BasicBSONList) {
            // BsonBasicList special
            BasicBSONList values = (BasicBSONList) o;
            for (Map.Entry<String, Object> entry : values.toMapRef().entrySet()) {
                writePair(outBuffer, entry.getKey(), entry.getValue());
            }
        } else {
            for (Map.Entry<String, Object> entry : o.toMapRef().entrySet()) {
                writePair(outBuffer, entry.getKey(), entry.getValue());
            }
        }
        outBuffer.putByte(BSON.EOO);
        // patch the length placeholder written at the start
        outBuffer.setInt(startIdx, pos, outBuffer.getSize() - size);
        return outBuffer;
    }

    private void writePair(OutBuffer out, String key, Object object) {
        byte type = getType(object, key);
        out.putByte(type);
        out.putString(key);

        switch (type) {
            case BSON.NUMBER_FLOAT:
                // doubleToLongBits yields the IEEE 754 bit pattern, so 1.0 is written as
                // 0x3FF0000000000000. A Float is widened to double first.
                out.putLong(Double.doubleToLongBits(((Number) object).doubleValue()));
                break;
            case BSON.STRING:
                // Only String maps to STRING in this table, so the cast holds for every value that
                // reaches this branch.
                writeString(out, (String) object);
                break;
            case BSON.OBJECT:
            case BSON.ARRAY: { // object + array
                writeObject(out, (BSONObject) object);
                break;
            }
            case BSON.BINARY: {
                writeBinary(out, (byte[]) object);
                break;
            }
            case BSON.BOOLEAN: {
                out.putByte(boolToByte((boolean) object));
                break;
            }
            case BSON.DATE: {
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
                out.putLong(message_date);
                out.putLong(message_nano);
                break;
            }
            case BSON.NUMBER_LONG: {
                out.putLong(((Number) object).longValue());
                break;
            }
            default:
                break;
        }
    }

    private byte boolToByte(boolean b) {
        return b ? TRUE_BYTE : FALSE_BYTE;
    }

    private void writeDate(OutBuffer out, Date date) {
        out.putLong(date.getTime());
    }

    private void writeBinary(OutBuffer out, byte[] object) {
        out.putInt(object.length);
        out.putByte((byte) 0x0);
        out.putBytes(object);
    }

    /**
     * Writes a four-byte placeholder, then the string, then patches the placeholder with the bytes
     * added minus its own four. If putString emits 3 bytes, getSize grows by 7 and the stored
     * length is 7 - 4 = 3.
     */
    private void writeString(OutBuffer out, String value) {
        int startIdx = out.getCurrentIdx();
        int pos = out.getCurrentPos();
        int size = out.getSize();
        out.putInt(0);
        out.putString(value);
        out.setInt(startIdx, pos, out.getSize() - size - INT_LENGTH);
    }

    /**
     * Lacks the BigDecimal and BigInteger entries of the newer encoder, so those values reach the
     * exception in getType.
     */
    private static Map<Class<?>, Byte> typeMapperCache = new HashMap<>();

    static {
        typeMapperCache.put(String.class, BSON.STRING);
        typeMapperCache.put(Boolean.class, BSON.BOOLEAN);

        typeMapperCache.put(byte[].class, BSON.BINARY);

        typeMapperCache.put(Integer.class, BSON.NUMBER_INT);
        typeMapperCache.put(Short.class, BSON.NUMBER_INT);
        typeMapperCache.put(Byte.class, BSON.NUMBER_INT);
        typeMapperCache.put(AtomicInteger.class, BSON.NUMBER_INT);

        typeMapperCache.put(Long.class, BSON.NUMBER_LONG);
        typeMapperCache.put(AtomicLong.class, BSON.NUMBER_LONG);

        typeMapperCache.put(Float.class, BSON.NUMBER_FLOAT); // float ~ double
        typeMapperCache.put(Double.class, BSON.NUMBER_FLOAT);

        typeMapperCache.put(Date.class, BSON.DATE);
        typeMapperCache.put(java.sql.Date.class, BSON.DATE);
        typeMapperCache.put(Time.class, BSON.DATE);

        typeMapperCache.put(Timestamp.class, BSON.TIMESTAMP);
    }

    /**
     * The lookup order matches the newer encoder: exact class first, then list before object and
     * Timestamp before Date, because of subclassing.
     */
    private byte getType(Object obj, String key) {
        if (obj == null) {
            return BSON.NULL;
        }
        Byte type = typeMapperCache.get(obj.getClass());

        if (type != null) {
            return type;
        }

        if (obj instanceof BasicBSONList) {
            return BSON.ARRAY;
        }

        if (obj instanceof BSONObject) {
            return BSON.OBJECT;
        }

        if (obj instanceof Timestamp) {
            return BSON.TIMESTAMP;
        }

        if (obj instanceof Date) {
            return BSON.DATE;
        }

        if (obj instanceof AtomicInteger) {
            return BSON.NUMBER_INT;
        }

        if (obj instanceof AtomicLong) {
            return BSON.NUMBER_LONG;
        }

        throw new BSONException(
                "Illegal Value Type[" + obj.getClass().getName() + ",the key is:" + String.valueOf(key));
    }

}
