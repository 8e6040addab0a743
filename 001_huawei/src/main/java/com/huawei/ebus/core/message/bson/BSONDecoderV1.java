package com.huawei.ebus.core.message.bson;

import com.huawei.ebus.core.message.bson.util.JSONTokener;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Decodes from a plain byte array with its own cursor. The size prefix of each object is ignored,
 * and an object ends at its EOO byte.
 */
public class BSONDecoderV1 implements BSONDecoderInterface {

    /**
     * A cursor over the whole array: position advances on every read, and size is the array
     * length.
     */
    static class Data {
        byte[] buffer;
        int position = 0;
        int size = 0;

        Data(final byte[] buffer) {
            this.buffer = buffer;
            position = 0;
            size = buffer.length;
        }

        /**
         * Little-endian: bytes 05 00 00 00 give 5. Masking with 0xFF stops negative bytes from
         * sign-extending into the higher bits.
         */
        int readInt() {
            if (position + 4 > size) {
                throw new BSONException("Bad data length.");
            }
            int x = 0;
            x |= (0xFF & buffer[position + 0]) << 0;
            x |= (0xFF & buffer[position + 1]) << 8;
            x |= (0xFF & buffer[position + 2]) << 16;
            x |= (0xFF & buffer[position + 3]) << 24;
            position += 4;
            return x;
        }

        long readLong() {
            if (position + 8 > size) {
                throw new BSONException("Bad data length.");
            }
            
            long x = 0;
            // Each byte is widened to long before shifting, because an int shift by 32 or more
            // would wrap around.
            x |= ((long)0xFF & buffer[position + 0]) << 0;
            x |= ((long)0xFF & buffer[position + 1]) << 8;
            x |= ((long)0xFF & buffer[position + 2]) << 16;
            x |= ((long)0xFF & buffer[position + 3]) << 24;
            x |= ((long)0xFF & buffer[position + 4]) << 32;
            x |= ((long)0xFF & buffer[position + 5]) << 40;
            x |= ((long)0xFF & buffer[position + 6]) << 48;
            x |= ((long)0xFF & buffer[position + 7]) << 56;
            
            position += 8;
            return x;
        }

        /**
         * No explicit bounds check: reading past the array end throws
         * ArrayIndexOutOfBoundsException.
         */
        public byte readByte() {
            return buffer[position++];
        }

        /**
         * Scans for the NUL terminator and passes the length including it. For "ab\0" len is 2, so
         * readString(3) decodes 2 bytes and advances 3.
         */
        public String readString() {
        	int i = position;
            while (true) {
                if (buffer[i] == 0 || i >= size) {
                    break;
                }
                i++;
            }
            final int len = i - position;
            return readString(len + 1);
        }

        /**
         * len counts the trailing NUL, so len - 1 bytes are decoded. A len of 0 or an overrun
         * fails inside String and surfaces as BSONException.
         */
        public String readString(final int len) {
            try {
                final String str = new String(buffer, position, len - 1, "UTF-8");
                position += len;
                return str;
            }
            catch (Exception e) {
                throw new BSONException("Bad Data");
            }
        }

        public byte peekByte() {
            return buffer[position];
        }
    }

    /**
     * Decodes raw BSON-formatted data in a byte array as a BSONObject.
     * 
     * The decoder expects to get a full and complete object byte array with no extra data at the end.
     * A new {@link BasicBSONCallback} is used.
     * 
     * @param b the byte array to decode.
     * @return a parsed BSONObject.
     */
    @Override
    public BSONObject readObject(final byte[] b) {
        return readObject(b, new BasicBSONCallback());
    }

    /**
     * Decodes raw BSON-formatted data in a byte array as a BSONObject.
     * 
     * The decoder expects to get a full and complete object byte array with no extra data at the end.
     * 
     * @param b the byte array to decode.
     * @param c The callback to use, should be fresh or reset
     * @return a parsed BSONObject, or null if the array is null or empty.
     */
    @Override
    public BSONObject readObject(final byte[] b, final BSONCallback c) {
        callback = c;
        if (b == null || b.length == 0) {
            return null;
        }
        final Data data = new Data(b);
        return readObject(data, false);
    }

    /**
     * Main decoding method, reads an object off the byte array.
     * 
     * This will internally call callback.create() and readElement multiple times recursively.
     * 
     * @param data
     * @param array
     * @return
     */
    private BSONObject readObject(final Data data, final boolean array) {
        // The declared size is read only to skip it; the end of the object is found by the EOO
        // byte.
        data.readInt();
        // Position 4 right after the size means this object began at byte 0, so it is the root.
        final BSONObject o = array ? callback.createList() : callback.create(data.position == 4);
        while (data.peekByte() != BSON.EOO) {
            readElement(data, o);
        }
        // Consumes the EOO that stopped the loop.
        data.readByte();
        return o;
    }

    /**
     * Attempts to read an Element from the byte array.
     * 
     * @param data
     * @param o
     */
    private void readElement(final Data data, final BSONObject o) {
        final byte type = data.readByte();
        final String name = data.readString();
        // There is no default case: an unknown type code adds nothing and reads no value bytes.
        switch (type) {
        case BSON.NUMBER_FLOAT:
            // Doubles are stored as their IEEE 754 bits in a little-endian long.
            o.directPut(name, Double.longBitsToDouble(data.readLong()));
            break;
        case BSON.NUMBER_LONG:
            o.directPut(name, data.readLong());
            break;
        case BSON.NUMBER_INT:
            o.directPut(name, data.readInt());
            break;
        case BSON.STRING:
            // The int32 length includes the trailing NUL.
            final int len = data.readInt();
            o.directPut(name, data.readString(len));
            break;
        case BSON.ARRAY:
        case BSON.OBJECT:
            o.directPut(name, readObject(data, (type == BSON.ARRAY)));
            break;
        case BSON.DATE:
            o.directPut(name, new Date(data.readLong()));
            break;
        case BSON.BOOLEAN:
            // Only the byte value 1 gives true.
            o.directPut(name, 1 == data.readByte());
            break;
        case BSON.NULL:
            o.directPut(name, null);
            break;
        case BSON.BINARY: 
            // Layout is an int32 length, a subtype byte, then the data. System.arraycopy throws
            // IndexOutOfBoundsException if binLen is negative or runs past the array.
            final int binLen = data.readInt();
            // skip the sub type
            data.readByte();
            final byte[] bin = new byte[binLen];
            System.arraycopy(data.buffer, data.position, bin, 0, binLen);
            o.directPut(name, bin);
            // arraycopy does not move the cursor, so it is advanced by hand past the data.
            data.position = data.position + binLen;
            break;
        case BSON.TIMESTAMP:
            long message_date = data.readLong();
            long message_nano = data.readLong();
            Timestamp ts = new Timestamp(message_date);
            // Nanoseconds modulo 1000000000 stay within Timestamp's range: 1500000000 gives
            // 500000000. A negative value makes setNanos throw.
            ts.setNanos((int)(message_nano % (1000*1000*1000)));
            o.directPut(name, ts);
            break;
        }

    }

    /**
     * Set on each byte-array decode and used by the nested reads, so an instance must not be
     * shared across concurrent decodes.
     */
    private BSONCallback callback = null;

    @Override
    public BSONObject readObject(String b) {
        return readObject(b, new BasicBSONCallback());
    }

    @Override
    public BSONObject readObject(String b, BSONCallback c) {
        JSONTokener x = new JSONTokener(b, c);
        return (BSONObject) x.parseJson(c.create(true));
    }
    
}
