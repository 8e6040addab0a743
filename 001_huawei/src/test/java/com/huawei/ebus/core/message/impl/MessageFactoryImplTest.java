/*
 * Tests the message factory and the objects it makes: request and reply headers, path expressions
 * that create nested maps and lists, typed getters, deep clones, compact and pretty JSON, clearing
 * and removing list entries, JSON parsing of every value kind with escapes, dates and binary, and
 * BSONException messages that give the position of the first bad character.
 */
package com.huawei.ebus.core.message.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.csc.usf.framework.exception.USFException;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.bson.BSONException;
import com.huawei.ebus.core.message.bson.BasicBSONList;
import com.huawei.ebus.core.message.bson.util.JsonUtils;
import com.huawei.ebus.core.util.MessageObjectUtils;

import java.util.Date;

import org.junit.Test;

public class MessageFactoryImplTest {
    private final MessageFactoryImpl factory = new MessageFactoryImpl(new DefaultSystemConfig());

    @Test
    public void buildsAndReadsMessages() {
        // The reply keeps the request's id and operation and is addressed to the request's source
        // address.
        Message req = factory.createRequest("svc", "op");
        Message reply = factory.createReply(req);
        assertTrue(req.isType(Message.REQUEST_TYPE));
        assertEquals(Message.REPLY_TYPE, reply.getType());
        assertEquals(req.getRequestId(), reply.getRequestId());
        assertEquals("op", reply.getOperation());
        assertEquals(req.getSrcAddr(), reply.getDestAddr());

        MessageObject mo = factory.createMessageObject();
        // "a.b[1].c" is written before "a.b[0]", so index 1 can be set first; the list under "a.b"
        // is created then, and index 0 is filled later.
        mo.putWithExpr("a.b[1].c", 5);
        mo.putWithExpr("a.b[0]", "x");
        // "2.5" is stored as a string but getDoubleWithExpr parses it; in the JSON it stays
        // quoted.
        mo.putWithExpr("a.n", "2.5");
        assertTrue(((MessageObject) mo.getWithExpr("a.b")).isList());
        assertEquals(5, mo.getIntWithExpr("a.b[1].c"));
        assertEquals(2.5, mo.getDoubleWithExpr("a.n"), 0);
        // Changing the clone's nested value leaves the original at 5, so deepClone copies the
        // nested maps and the list.
        MessageObject copy = mo.deepClone();
        copy.putWithExpr("a.b[1].c", 6);
        assertEquals(5, mo.getIntWithExpr("a.b[1].c"));
        // A list prints wrapped as {"$list":[...]}, not as a bare array.
        assertEquals("{\"a\":{\"b\":{\"$list\":[\"x\",{\"c\":5}]},\"n\":\"2.5\"}}", mo.toString());
        // Pretty output puts each map key on its own line indented with tabs, keeps the list on
        // one line, and indents the map inside the list four tabs deep.
        assertEquals("{\n\t\"a\":{\n\t\t\"b\":{\"$list\":[\"x\",{\n\t\t\t\t\"c\":5\n\t\t\t}]},\n\t\t\"n\":\"2.5\"\n\t}\n}",
            mo.toPrettyString());
        // Removes key c from the map inside the clone's list, leaving an empty map at index 1
        // while the original keeps its value.
        MessageObjectUtils.removeSpecialNode(copy, "c");
        assertEquals("{\"a\":{\"b\":{\"$list\":[\"x\",{}]},\"n\":\"2.5\"}}", copy.toString());

        // After clear, the next put lands at index 0, so the size is 1 and "z" comes first.
        MessageList list = factory.createMessageList();
        list.put("x");
        list.put("y");
        list.clear();
        list.put("z");
        assertEquals(1, list.getSize());
        assertEquals("z", list.get(0));
        list.put("w");
        ((BasicBSONList) list).removeField("0");
        list.remove("_absent");
        assertEquals(1, ((BasicBSONList) list).size());
        assertEquals("w", list.get(0));
        // An empty expression yields null rather than an exception.
        assertNull(mo.getWithExpr(""));
        // A payload parsed from JSON text survives encode and decode.
        req.setPayload(factory.createMessageObject("{\"sku\":\"K-1\"}"));
        assertEquals("K-1", factory.decode(req.encode()).getPayload().get("sku"));
    }

    @Test
    public void readsJson() {
        // The string covers every JSON escape plus \'; -7 stays an Integer, 12345678901 (beyond
        // int range) becomes a Long, and -1.5e2 becomes the Double -150.0; the $date and $bin
        // objects become a Date and a byte array.
        MessageObject mo = factory.createMessageObject("{\"s\":\"q\\\"\\\\\\/\\b\\f\\n\\r\\t\\u00e9\\'\", \"i\":-7,"
            + " \"l\":12345678901, \"d\":-1.5e2, \"t\":true, \"f\":false, \"n\":null, \"o\":{\"k\":[1, {\"x\":[]}]},"
            + " \"dt\":{\"$date\":\"2024-05-01T12:30:45.123Z\"}, \"bin\":{\"$bin\":\"AQL/\"}}");
        assertEquals("q\"\\/\b\f\n\r\t\u00e9'", mo.getString("s"));
        assertEquals(-7, mo.get("i"));
        assertEquals(12345678901L, mo.get("l"));
        assertEquals(-150.0, mo.get("d"));
        assertEquals(true, mo.get("t"));
        assertEquals(false, mo.get("f"));
        assertTrue(mo.containsKey("n"));
        assertTrue(mo.getWithExpr("o.k") instanceof MessageListImpl);
        assertTrue(mo.getWithExpr("o.k[1]") instanceof MessageObjectImpl);
        assertEquals(new Date(1714566645123L), mo.get("dt"));
        assertArrayEquals(new byte[] {1, 2, -1}, (byte[]) mo.get("bin"));
        // Parsing the object's own toString yields an equal object, so the output and input
        // formats agree.
        assertTrue(JsonUtils.equals(mo, factory.createMessageObject(mo.toString())));
        // Single quotes in keys and values are written as they are, without escaping.
        assertEquals("{\"it's\":\"o'k\"}", factory.createMessageObject("{\"it's\":\"o'k\"}").toString());

        Message msg = factory.createRequest("svc", "op");
        msg.getPayload().put("mo", mo);
        // A message parsed back from its pretty text keeps the MessageImpl and MessageObjectImpl
        // types, the payload and the service name; the compact text holds the id under
        // "requestID".
        Message back = factory.createMessage(msg.toPrettyString());
        assertTrue(back instanceof MessageImpl && back.getPayload().get("mo") instanceof MessageObjectImpl);
        assertTrue(JsonUtils.equals(msg.getPayload(), back.getPayload()));
        assertEquals("svc", back.getServiceName());
        assertEquals(msg.getRequestId(), factory.createMessageObject(msg.toString()).getLong("requestID"));
    }

    @Test
    public void failsOnMissingValuesAndBadJson() {
        MessageObject mo = factory.createMessageObject("{\"a\":{\"b\":1}}");
        // Typed getters throw USFException for a missing key or path, while getString returns
        // null.
        assertThrows(USFException.class, () -> mo.getInt("x"));
        assertThrows(USFException.class, () -> mo.getLongWithExpr("a.c"));
        assertNull(mo.getString("x"));
        String[] bad = {"{\"a\":1,}", "{\"a\":\"x}", "{\"a\":\"\\q\"}", "{\"a\":tru}", "{\"a\":{\"$bin\":\"!\"}}", "{\"a\":1} x"};
        // Expected 0-based error positions, paired by index with the bad texts: in {"a":1,}
        // position 7 is the closing brace after the trailing comma, in {"a":tru} position 5 is
        // where tru starts, and in {"a":1} x position 8 is the trailing x.
        int[] at = {7, 8, 7, 5, 5, 8};
        for (int i = 0; i < bad.length; i++) {
            String text = bad[i];
            String msg = assertThrows(BSONException.class, () -> factory.createMessageObject(text)).getMessage();
            assertTrue(msg, msg.contains("position " + at[i]));
        }
    }
}
