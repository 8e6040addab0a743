package com.huawei.ebus.core.message.bson;

import com.huawei.ebus.core.message.bson.util.JSONTokener;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Timestamp;
import java.util.Date;

/**
 * BSONDecoder
 * <p>
 * The decoder implementation for reading bytes from a binary BSON source into a BSON document
 * </p>
 * 
 */
public class BSONDecoder implements BSONDecoderInterface {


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
        // b must not be null here, because b.length is read before the null check in the main
        // overload.
        return readObject(b, b.length);
    }

    /**
     * Decodes raw BSON-formatted data in a byte array as a BSONObject.
     * 
     * The decoder expects to get a full and complete object byte array with no extra data at the end.
     * 
     * @param b the byte array to decode.
     * @param c The callback to use, should be fresh or reset
     * @return a parsed BSONObject.
     */
    @Override
    public BSONObject readObject(final byte[] b, final BSONCallback c) {
        return readObject(b, b.length, c);
    }

    /**
     * Decodes raw BSON-formatted data in a byte array as a BSONObject.
     * 
     * The decoder expects to get a full and complete object byte array with no extra data at the end.
     * A new {@link BasicBSONCallback} is used.
     * 
     * @param b the byte array to decode.
     * @param max The actual length of the object in the array
     * @return a parsed BSONObject.
     */
    public BSONObject readObject(final byte[] b, final int max) {
        return readObject(b, max, new BasicBSONCallback());
    }

    /**
     * Decodes raw BSON-formatted data in a byte array as a BSONObject.
     * 
     * The decoder expects to get a full and complete object byte array with no extra data at the end.
     * 
     * This is the main implementation point
     * 
     * @param b the byte array to decode.
     * @param max The actual length of the object in the array
     * @param c The callback to use, should be fresh or reset
     * @return a parsed BSONObject, or null if the array is null or the length is 0.
     */
    public BSONObject readObject(final byte[] b, final int max, final BSONCallback c) {
        // The callback is kept in a field for the nested reads, so one decoder instance must not
        // decode on two threads at once.
        callback = c;
        if (b == null || max == 0) {
            return null;
        }
        
        // BSON integers are little-endian. Only the first max bytes are visible, since the buffer
        // limit is max.
        final ByteBuffer _buf = ByteBuffer.wrap(b, 0, max).order(ByteOrder.LITTLE_ENDIAN);
        return readObject(_buf, false);
    }

    /**
     * Main decoding method, reads an object off the ByteBuffer.
     * 
     * This will internally call callback.create() and readElement multiple times recursively.
     * 
     * @param buf
     * @param array
     * @return
     */
    private BSONObject readObject(final ByteBuffer buf, final boolean array) {
        // sz counts the 4-byte length itself and the trailing EOO byte. An empty document is 5
        // bytes, so end = 0 + 5 - 1 = 4, the EOO position.
        final int start = buf.position(); // current position
        final int sz = buf.getInt(); // the total size of BSONObject
        
        // After the length is read, sz - 4 bytes must remain within max, or decoding stops early.
        if (buf.remaining() < (sz - 4)) {
            throw new BSONException("bad data");
        }
        
        // A document starting at offset 0 is the root. Nested ones always start later.
        final BSONObject o = array ? callback.createList() : callback.create(start == 0);
        final int end = start + sz - 1;
        
        while (buf.position() < end) {
            readElement(buf, o);
        }
        
        // The terminator byte is consumed without checking its value.
        buf.get();// EOO
        return o;
    }

    /**
     * Attempts to read a BSON-format String from the stream. Works by reading the length, then the string data. If the
     * length of a String happens to be invalid/garbage, this method will attempt to read far past the end of actual
     * data.
     * 
     * @param buf
     * @return
     */
    private String readString(final ByteBuffer buf) {
        // The int32 length includes the trailing NUL. For "ab" len is 3: two bytes are decoded and
        // the position moves by 3, skipping the NUL. Indexing buf.array() by position works
        // because the buffer wraps b at offset 0.
        try {
            final int len = buf.getInt();
            final int pos = buf.position();
            final String ret = new String(buf.array(), pos, len - 1, "UTF-8");
            buf.position(pos + len);
            return ret;
        } catch (UnsupportedEncodingException e) {
            throw new BSONException("bad data");
        }
    }
    
    /**
     * Attempt to read a BSON-format binary Object from the stream. 
     * Works by reading the length, then the binary data.
     * @param buf
     * @return
     */
    private byte[] readBinary(final ByteBuffer buf) {
        //read length
        final int len = buf.getInt();
        // read subtype
        buf.get();
        // read binary data
        final byte[] bytes = new byte[len];
        // Reads len bytes after the subtype byte; the subtype is discarded.
        buf.get(bytes);
        return bytes;
    }

    /**
     * Attempts to read an Element from the ByteBuffer.
     * 
     * @param buf
     * @param o
     */
    private void readElement(final ByteBuffer buf, final BSONObject o) {
        final byte type = buf.get();
        // Names are read as length-prefixed strings, while BSONDecoderV1 reads NUL-terminated
        // names. The two decoders therefore expect different byte layouts.
        final String name = readString(buf);

        switch (type) {
        case BSON.NUMBER_FLOAT:
            o.directPut(name, buf.getDouble());
            break;
        case BSON.NUMBER_LONG:
            o.directPut(name, buf.getLong());
            break;
        case BSON.NUMBER_INT:
            o.directPut(name, buf.getInt());
            break;
        case BSON.STRING:
            o.directPut(name, readString(buf));
            break;
        case BSON.ARRAY:
        case BSON.OBJECT:
            o.directPut(name, readObject(buf, (type == BSON.ARRAY)));
            break;
        case BSON.DATE:
            o.directPut(name, new Date(buf.getLong()));
            break;
        case BSON.BOOLEAN:
            // Only the byte value 1 gives true; every other value gives false.
            o.directPut(name, 1 == buf.get());
            break;
        case BSON.NULL:
            o.directPut(name, null);
            break;
        case BSON.BINARY:
            final byte[] bytes = readBinary(buf);
            o.directPut(name, bytes);
            break;
        case BSON.TIMESTAMP:
            long message_date = buf.getLong();
            long message_nano = buf.getLong();
            Timestamp ts = new Timestamp(message_date);
            // The second long holds nanoseconds. Taking it modulo 1000000000 keeps it within
            // Timestamp's range: 1500000000 gives 500000000. setNanos replaces the sub-second part
            // taken from the millis. A negative value makes setNanos throw
            // IllegalArgumentException.
            ts.setNanos((int)(message_nano % (1000*1000*1000)));
            o.directPut(name, ts);
            break;
        // Unknown type codes add no entry and read no value bytes.
        default:
            break;
        }
    }

    private BSONCallback callback = null;

    @Override
    public BSONObject readObject(String b) {
        return readObject(b, new BasicBSONCallback());
    }

    @Override
    public BSONObject readObject(String b, BSONCallback c) {
        // The text is parsed as JSON into a fresh root object from the callback.
        JSONTokener x = new JSONTokener(b, c);
        return (BSONObject) x.parseJson(c.create(true));
    }

}
