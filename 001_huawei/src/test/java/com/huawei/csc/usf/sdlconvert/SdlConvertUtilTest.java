/*
 * Converts between text and message objects through SdlConvertUtil, taking the SDL from the
 * registry for "shop" or from the file "shop.sdl" for "shopfile". The in and out helpers always
 * use operation "restock", so their conversions follow that operation's definition. The tests
 * check exact JSON round trips, XML written from an Order and read back, nulls, empty lists, the
 * number types the SDL chooses, dates, and an empty body being refused.
 */
package com.huawei.csc.usf.sdlconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.huawei.csc.usf.framework.exception.USFException;
import com.huawei.csc.usf.sdl.Host;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.junit.Test;

public class SdlConvertUtilTest {
    /**
     * Fetched through Host so that its static setup has registered the beans before the singleton
     * is created.
     */
    private final SdlConvertUtil util = Host.convertUtil();

    @Test
    public void jsonBySdlFromRegistry() throws Exception {
        String json = "{\"name\":\"nut\",\"qty\":2,\"tags\":[\"a\",\"b\"]}";
        MessageObject mo = in("shop", null, json, "application/json");
        assertEquals("nut", mo.get("name"));
        assertEquals(2, mo.get("qty"));
        assertEquals("b", ((MessageList) mo.get("tags")).get(1));
        // Writing the object back must give exactly the input text, field order included.
        assertEquals(json, out("shop", null, mo, "application/json"));

        // The request converter for "restock" is looked up and applied directly, without
        // toMessageObject; its result must write out to the same JSON.
        Converter req = util.getReqConverter(util.findDefinition("shop", null).getOperation("restock"));
        Object converted = new ConvertMessageObject().convert(req, new ByteArrayInputStream(json.getBytes("UTF-8")),
                "application/json");
        assertEquals(json, out("shop", null, converted, "application/json"));
    }

    @Test
    public void xmlBySdlFromFile() throws Exception {
        Order order = new Order();
        order.id = "A1";
        order.customer.name = "Ann";
        order.customer.vip = true;
        order.lines.add(new Line("s1", 2, 1.5));
        order.lines.add(new Line("s2", 1, 4.25));
        // The Order graph is first turned into a message; the expected XML names the root and each
        // list item after its class, with an empty default namespace on the root.
        String xml = out("shopfile", "shop.sdl", TransformerUtils.toMessage(order), "application/xml");
        assertEquals("<Order xmlns=\"\"><id>A1</id><customer><name>Ann</name><vip>true</vip></customer><lines>"
                + "<Line><sku>s1</sku><qty>2</qty><price>1.5</price></Line>"
                + "<Line><sku>s2</sku><qty>1</qty><price>4.25</price></Line></lines></Order>", xml);
        // Reading the XML back and writing it as JSON shows the SDL types restored: qty as a bare
        // number, vip as a boolean and price as a decimal.
        MessageObject mo = in("shopfile", "shop.sdl", xml, "application/xml");
        assertEquals("{\"id\":\"A1\",\"customer\":{\"name\":\"Ann\",\"vip\":true},\"lines\":["
                + "{\"sku\":\"s1\",\"qty\":2,\"price\":1.5},{\"sku\":\"s2\",\"qty\":1,\"price\":4.25}]}",
                out("shopfile", "shop.sdl", mo, "application/json"));
    }

    @Test
    public void jsonNullsEmptyListAndNumbers() throws Exception {
        // Each field tests one rule: nulls stay present but null, an empty list stays a list of
        // size zero, weight reads 3 as the Double 3.0, total becomes a BigDecimal, and ref becomes
        // a BigInteger because it is too long for a long.
        String json = "{\"id\":null,\"customer\":null,\"lines\":[],\"stock\":null,\"weight\":3,\"total\":2.5,"
                + "\"ref\":\"123456789012345678901234567890\"}";
        MessageObject mo = in("shopfile", "shop.sdl", json, "application/json");
        assertNull(mo.get("id"));
        assertNull(mo.get("customer"));
        assertEquals(0, ((MessageList) mo.get("lines")).getSize());
        assertNull(mo.get("stock"));
        assertEquals(3.0, mo.get("weight"));
        assertEquals(new BigDecimal("2.5"), mo.get("total"));
        assertEquals(new BigInteger("123456789012345678901234567890"), mo.get("ref"));
        // Written JSON shows weight as 3.0, so only that value of the expected text changes.
        json = json.replace(":3,", ":3.0,");
        assertEquals(json, out("shopfile", "shop.sdl", mo, "application/json"));

        mo.put("lines", null);
        // This total has 18 significant digits; the expected output writes it as a quoted string
        // while 2.5 stayed a bare number, and a null list is written as null rather than [].
        // Reading that string back gives the same BigDecimal.
        mo.put("total", new BigDecimal("12345678901234567.5"));
        String written = out("shopfile", "shop.sdl", mo, "application/json");
        assertEquals(json.replace("[]", "null").replace("2.5", "\"12345678901234567.5\""), written);
        mo = in("shopfile", "shop.sdl", written, "application/json");
        assertNull(mo.get("lines"));
        assertEquals(new BigDecimal("12345678901234567.5"), mo.get("total"));

        // An Order with a null lines field still converts to XML and back; only id is checked.
        Order order = new Order();
        order.id = "A3";
        order.lines = null;
        String xml = out("shopfile", "shop.sdl", TransformerUtils.toMessage(order), "application/xml");
        assertEquals("A3", in("shopfile", "shop.sdl", xml, "application/xml").get("id"));

        // A number given for placed is read as epoch milliseconds, an empty string for stamp reads
        // as null, and the quoted text for weight parses to exactly Double.MIN_NORMAL.
        mo = in("shopfile", "shop.sdl", "{\"placed\":7,\"stamp\":\"\",\"weight\":\"2.2250738585072012e-308\"}",
                "application/json");
        assertEquals(new Date(7), mo.get("placed"));
        assertNull(mo.get("stamp"));
        assertEquals(Double.MIN_NORMAL, mo.get("weight"));
        // An empty body for operation "ping" must raise USFException rather than yield an empty
        // object.
        assertThrows(USFException.class, () -> util.toMessageObject("shopfile", "ping", "shop.sdl",
                new ByteArrayInputStream(new byte[0]), "application/json"));
    }

    /**
     * Always converts for operation "restock"; file is null when the SDL comes from the registry.
     */
    private MessageObject in(String service, String file, String text, String type) throws Exception {
        return (MessageObject) util.toMessageObject(service, "restock", file,
                new ByteArrayInputStream(text.getBytes("UTF-8")), type);
    }

    private String out(String service, String file, Object mo, String type) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        util.toRepresentation(service, "restock", mo, out, file, type);
        return out.toString("UTF-8");
    }
}
