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
        return writeObject(new OutBuffer(), o).array();
    }

    private OutBuffer writeObject(OutBuffer outBuffer, BSONObject o) {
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
        outBuffer.putByte((byte) 0x00);
        // patch the length placeholder written at the start
        outBuffer.setInt(startIdx, pos, outBuffer.getSize() - size);
        return outBuffer;
    }

    private void writePair(OutBuffer out, String key, Object object) {
        byte type = getType(object, key);
        out.putByte(type);
        out.putString(key);

        switch (type) {
            case 1:
                out.putLong(Double.doubleToLongBits(((Number) object).doubleValue()));
                break;
            case 2:
                writeString(out, (String) object);
                break;
            case 3:
            case 4: { // object + array
                writeObject(out, (BSONObject) object);
                break;
            }
            case 5: {
                writeBinary(out, (byte[]) object);
                break;
            }
            case 8: {
                out.putByte(boolToByte((boolean) object));
                break;
            }
            case 9: {
                writeDate(out, (Date) object);
                break;
            }
            case 16: {// int 32-bit signed int
                out.putInt(((Number) object).intValue());
                break;
            }
            case 17: {
                Timestamp timestamp = (Timestamp) object;
                long message_date = timestamp.getTime();
                long message_nano = timestamp.getNanos();
                out.putLong(message_date);
                out.putLong(message_nano);
                break;
            }
            case 18: {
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
        out.putLong((date).getTime());
    }

    private void writeBinary(OutBuffer out, byte[] object) {
        out.putInt(object.length);
        out.putByte((byte) 0x0);
        out.putBytes(object);
    }

    private void writeString(OutBuffer out, String value) {
        int startIdx = out.getCurrentIdx();
        int pos = out.getCurrentPos();
        int size = out.getSize();
        out.putInt(0);
        out.putString(value);
        out.setInt(startIdx, pos, out.getSize() - size - INT_LENGTH);
    }

    private static Map<Class<?>, Byte> typeMapperCache = new HashMap<>();

    static {
        typeMapperCache.put(String.class, (byte) 0x02);
        typeMapperCache.put(Boolean.class, (byte) 0x08);

        typeMapperCache.put(byte[].class, (byte) 0x05);

        typeMapperCache.put(Integer.class, (byte) 0x10);
        typeMapperCache.put(Short.class, (byte) 0x10);
        typeMapperCache.put(Byte.class, (byte) 0x10);
        typeMapperCache.put(AtomicInteger.class, (byte) 0x10);

        typeMapperCache.put(Long.class, (byte) 0x12);
        typeMapperCache.put(AtomicLong.class, (byte) 0x12);

        typeMapperCache.put(Float.class, (byte) 0x01); // float ~ double
        typeMapperCache.put(Double.class, (byte) 0x01);

        typeMapperCache.put(Date.class, (byte) 0x09);
        typeMapperCache.put(java.sql.Date.class, (byte) 0x09);
        typeMapperCache.put(Time.class, (byte) 0x09);

        typeMapperCache.put(Timestamp.class, (byte) 0x11);
    }

    private byte getType(Object obj, String key) {
        if (obj == null) {
            return (byte) 0x0a;
        }
        Byte type = typeMapperCache.get(obj.getClass());

        if (type != null) {
            return type;
        }

        if (obj instanceof BasicBSONList) {
            return (byte) 0x04;
        }

        if (obj instanceof BSONObject) {
            return (byte) 0x03;
        }

        if (obj instanceof Timestamp) {
            return (byte) 0x11;
        }

        if (obj instanceof Date) {
            return (byte) 0x09;
        }

        if (obj instanceof AtomicInteger) {
            return (byte) 0x10;
        }

        if (obj instanceof AtomicLong) {
            return (byte) 0x12;
        }

        throw new BSONException(
                "Illegal Value Type[" + obj.getClass().getName() + ",the key is:" + String.valueOf(key));
    }

}
