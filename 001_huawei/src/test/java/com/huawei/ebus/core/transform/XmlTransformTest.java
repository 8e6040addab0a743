/*
 * Parses one namespaced XML order three ways and checks the result of each. The simple converter
 * gives plain names with repeated elements as a list, XMLStringTransformHandler keeps prefixed
 * names and stores attributes under "@" keys, and XMLNsStringTransformHandler puts
 * default-namespace elements under an "ns:" prefix, which XmlNsParser writes back out as XML.
 * Mixed text and elements must also round trip unchanged.
 */
package com.huawei.ebus.core.transform;

import static org.junit.Assert.assertEquals;

import com.huawei.ebus.core.message.MessageObject;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class XmlTransformTest {

    private static final String XML = "<order xmlns=\"urn:shop\" xmlns:p=\"urn:pay\" id=\"7\">"
        + "<item>pen</item><item>ink</item><p:amount cur=\"CNY\">3.5</p:amount><note>a &amp; b</note></order>";

    /**
     * The SAX factory is namespace-aware so the handlers receive URIs and prefixes; the handler's
     * result is read only after parse returns.
     */
    private static MessageObject parse(String xml, XMLStringTransformHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        return handler.getResultMo();
    }

    @Test
    public void xmlToMessageAndBack() throws Exception {
        // The two item elements become a list, and p:amount is reachable as plain "amount", with
        // its text kept as the string "3.5".
        MessageObject simple = TransformerUtils.xmlToMessageSimple(XML);
        assertEquals("ink", simple.getWithExpr("order.item[1]"));
        assertEquals("3.5", simple.getWithExpr("order.amount"));

        // With this handler, attributes and namespace declarations become "@" keys, and the &amp;
        // entity is decoded to "a & b".
        MessageObject order = (MessageObject) parse(XML, new XMLStringTransformHandler()).get("order");
        assertEquals("7", order.get("@id"));
        assertEquals("urn:pay", order.get("@xmlns:p"));
        assertEquals("CNY", ((MessageObject) order.get("p:amount")).get("@cur"));
        assertEquals("a & b", order.get("note"));

        // The default namespace urn:shop gets the prefix "ns", which the expected XML declares on
        // the root; the output places id before xmlns:p and escapes & again.
        MessageObject nsMo = parse(XML, new XMLNsStringTransformHandler());
        assertEquals("pen", nsMo.getWithExpr("ns:order.ns:item[0]"));
        assertEquals("<ns:order xmlns:ns=\"urn:shop\" id=\"7\" xmlns:p=\"urn:pay\"><ns:item>pen</ns:item>"
            + "<ns:item>ink</ns:item><p:amount cur=\"CNY\">3.5</p:amount><ns:note>a &amp; b</ns:note></ns:order>",
            new XmlNsParser(true).messageToXML(nsMo));

        // The text around the child element must stay in order for the written XML to match the
        // input exactly.
        String mixed = "<memo>first<b>bold</b>second</memo>";
        assertEquals(mixed, new XmlNsParser(true).messageToXML(parse(mixed, new XMLStringTransformHandler())));
    }
}
