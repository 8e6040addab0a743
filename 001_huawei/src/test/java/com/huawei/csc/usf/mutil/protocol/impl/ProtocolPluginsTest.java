/*
 * Exercises the protocol plug-ins against the engine that Host sets up: a BSON serializer round
 * trip for maps, lists and a POJO, the message coder's framing of requests and replies, and the
 * invoker's mapping of a request's "_args" onto a published service. Results come back under
 * "_return" and thrown exceptions under "_exception". Every invoke request is built by the request
 * helper, which converts the argument array to message form. Reading Host.SHOP runs Host's static
 * setup, so "shop" is already published when invoke is first called.
 */
package com.huawei.csc.usf.mutil.protocol.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.csc.remoting.common.EncodeInfo;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.remoting.common.MessageType;
import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.remoting.common.decode.DecodeInfo;
import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.csc.usf.framework.pojo.PojoServerInner;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.sdl.Host;
import com.huawei.csc.usf.sdl.Item;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.impl.MessageFactoryImpl;
import com.huawei.ebus.core.message.impl.MessageImpl;
import com.huawei.ebus.core.transform.TransformerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.ws.Holder;

import org.junit.Test;

public class ProtocolPluginsTest {
    /**
     * One factory per test instance, built from the default config; all requests and replies in
     * these tests come from it.
     */
    private final MessageFactoryImpl factory = new MessageFactoryImpl(new DefaultSystemConfig());

    @Test
    public void bsonSerializerRoundTrip() {
        Map<String, Object> inner = new HashMap<String, Object>();
        inner.put("qty", 2);
        inner.put("price", 1.5d);
        inner.put("at", new Date(5));
        // The map mixes an int, a double, a Date, a long, a nested map and a list; map equality
        // then checks that each value comes back as the same Java type, since an Integer 2 and a
        // Long 2 are not equal.
        Map<String, Object> obj = new HashMap<String, Object>();
        obj.put("name", "nut");
        obj.put("n", 7L);
        obj.put("inner", inner);
        obj.put("tags", new ArrayList<String>(Arrays.asList("a", "b")));
        BsonSerializerImpl serializer = new BsonSerializerImpl();
        assertEquals(obj, serializer.deserialize(serializer.serialize(obj)));

        // A POJO goes through the same serializer; the cast shows that deserialize rebuilds an
        // Item rather than a map, and its tags list keeps the added element.
        Item item = new Item();
        item.tags.add("q");
        assertEquals(Arrays.asList("q"), ((Item) serializer.deserialize(serializer.serialize(item))).tags);
    }

    @Test
    public void coderFrames() {
        MessageObjectCoderImpl coder = new MessageObjectCoderImpl();
        // The request carries a payload value and a "trace" attachment; decode gets only the
        // encoded buffer and must recover the message type, service, operation, payload and
        // attachment from it.
        Message req = factory.createRequest("shop", "restock");
        req.getPayload().put("x", 42);
        ((MessageImpl) req).setAttachValue("trace", "t-1");
        DecodeInfo decoded = coder.decode(coder.encode(new EncodeInfo(), new FrameworkMessage(), req).getEncodedBuf());
        Message got = (Message) decoded.getMessage();
        assertEquals(MessageType.REQUEST, decoded.getMessageType());
        assertEquals("shop", got.getServiceName());
        assertEquals("restock", got.getOperation());
        assertEquals(42, got.getPayload().get("x"));
        assertEquals("t-1", ((MessageImpl) got).getAttachValue("trace"));

        // A reply built from the request must decode as RESPONSE, so the frame itself tells a
        // request from a reply.
        ProtoBuf reply = coder.encode(new EncodeInfo(), new FrameworkMessage(), factory.createReply(req)).getEncodedBuf();
        assertEquals(MessageType.RESPONSE, coder.decode(reply).getMessageType());

        reply.setInt(13, 0); // the "ebus" magic, after length, flag, name length and "shop"
        // With the magic zeroed, decode must throw IllegalArgumentException; if it returns
        // normally, fail() ends the test.
        try {
            coder.decode(reply);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * A target whose only parameter is a javax.xml.ws.Holder; count reads the list inside it, so
     * the test expects the invoker to pass a Holder whose value is already filled.
     */
    public static class Tags {
        public int count(Holder<List<String>> tags) {
            return tags.value.size();
        }
    }

    @Test
    public void invokeReturnsOrFaults() throws Exception {
        MessageObjectInvokeImpl invoke = new MessageObjectInvokeImpl();
        MessageObjectExceptionImpl faults = new MessageObjectExceptionImpl();
        // qty 2 plus the 3 passed to restock gives 5, and ShopImpl appends "restocked" to the
        // empty tags list; the assertions below check both after turning "_return" back into an
        // Item.
        Item item = new Item();
        item.qty = 2;
        Message ok = (Message) invoke.invoke(Host.SHOP, request("restock", item, 3));
        assertFalse(faults.containsException(ok));
        Item back = TransformerUtils.toPojo(ok.getPayload().get("_return"), Item.class);
        assertEquals(5, back.qty);
        assertEquals(Arrays.asList("restocked"), back.tags);

        // An unknown operation and a service method that throws both come back as messages for
        // which containsException is true, not as exceptions from invoke; the thrown case keeps
        // the exception's class and message under "_exception".
        Message unknown = (Message) invoke.invoke(Host.SHOP, request("nope"));
        assertTrue(faults.containsException(unknown));
        Message thrown = (Message) invoke.invoke(Host.SHOP, request("fail", "boom"));
        assertTrue(faults.containsException(thrown));
        Exception e = TransformerUtils.toPojo(thrown.getPayload().get("_exception"), Exception.class);
        assertEquals(IllegalStateException.class, e.getClass());
        assertEquals("boom", e.getMessage());

        // A server built by hand instead of through publish: name "tags", the Tags instance, a
        // one-entry map from operation name to Method, the EBUS service type and the shop
        // connector.
        PojoServerInner tagServer = new PojoServerInner("tags", Tags.class, new Tags(),
                Collections.singletonMap("count", Tags.class.getMethod("count", Holder.class)), ServiceType.EBUS,
                Host.SHOP.getConnector());
        Message counted = (Message) invoke.invoke(tagServer, request("count", new Holder<List<String>>(Arrays.asList("a", "b"))));
        assertEquals(2, counted.getPayload().get("_return"));
    }

    /**
     * Builds a request to "shop" with the arguments under "_args"; in the tags case the server
     * passed to invoke, not this service name, holds the count method.
     */
    private Message request(String operation, Object... args) {
        Message msg = factory.createRequest("shop", operation);
        msg.getPayload().put("_args", TransformerUtils.toMessage(args));
        return msg;
    }
}
