/*
 * Checks the BSON codecs: a request holding strings, numbers, a boolean, a null, a Date, a
 * Timestamp with nanoseconds, bytes and a list built by path survives the current encoder with the
 * factory's decode, and also the V1 encoder and decoder. Truncated input and a value with no BSON
 * form must raise BSONException.
 */
package com.huawei.ebus.core.message.bson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.bson.util.JsonUtils;
import com.huawei.ebus.core.message.impl.MessageCallback;
import com.huawei.ebus.core.message.impl.MessageFactoryImpl;
import com.huawei.ebus.core.message.impl.MessageImpl;
import com.huawei.ebus.core.message.impl.MessageListImpl;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class BSONCodecTest {
    private final MessageFactoryImpl factory = new MessageFactoryImpl(new DefaultSystemConfig());

    @Test
    public void encodesAndDecodesV2AndV1() {
        Message msg = factory.createRequest("svc", "op");
        MessageObject p = msg.getPayload();
        p.put("s", "h\u00e9llo");
        p.put("i", 7);
        p.put("l", 1L << 40);
        p.put("d", 2.5);
        p.put("b", true);
        p.put("n", null);
        p.put("date", new Date(1714566645123L));
        // Setting the nanos after construction replaces the fractional second, so the timestamp
        // holds .123456789 rather than only milliseconds.
        Timestamp ts = new Timestamp(1714566645000L);
        ts.setNanos(123456789);
        p.put("ts", ts);
        p.put("bytes", new byte[] {0, -1, 42});
        // Writing index 1 of a list that does not exist yet creates "o.list"; the decoded copy
        // must still hold a MessageListImpl there, with "y" under x at index 1.
        p.putWithExpr("o.list[1].x", "y");

        Message back = factory.decode(msg.encode());
        assertTrue(JsonUtils.equals(msg, back));
        assertEquals("y", back.getPayload().getStringWithExpr("o.list[1].x"));
        assertTrue(back.getPayload().getWithExpr("o.list") instanceof MessageListImpl);

        // The V1 decoder is given a MessageCallback, and the test expects it to rebuild a
        // MessageImpl rather than a plain BSON object.
        BSONObject v1 = new BSONDecoderV1().readObject(new BSONEncoderV1().encode((BSONObject) msg), new MessageCallback());
        assertTrue(v1 instanceof MessageImpl);
        assertTrue(JsonUtils.equals(msg, v1));
    }

    @Test
    public void refusesBadBson() {
        byte[] b = factory.createRequest("svc", "op").encode();
        // Both decoders get their input with the last four bytes cut off and must throw instead of
        // returning partial data.
        assertThrows(BSONException.class, () -> factory.decode(Arrays.copyOf(b, b.length - 4)));
        byte[] b1 = new BSONEncoderV1().encode(new BasicBSONObject("n", 5L));
        assertThrows(BSONException.class, () -> new BSONDecoderV1().readObject(Arrays.copyOf(b1, b1.length - 4)));
        // A plain Object has no BSON form, so encoding it fails with BSONException.
        assertThrows(BSONException.class, () -> new BSONEncoder().encode(new BasicBSONObject("x", new Object())));
    }
}
