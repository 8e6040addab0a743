/*
 * Builds the same message tree as XMLStringTransformHandler, but keys namespaced elements and
 * attributes by a normalized prefix instead of the one written in the document. startPrefixMapping
 * fills preMap with one prefix per namespace URI. startElement, endElement and
 * processQuilifiedAttr then rename nodes to mappedPrefix:localName. putNs, called by the base
 * endElement after each value is stored, records the prefixes a node uses in "_xmlns" child
 * objects.
 */
package com.huawei.ebus.core.transform;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;
import com.huawei.ebus.core.util.MessageObjectUtils;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XMLNsStringTransformHandler extends XMLStringTransformHandler
{
    /**
     * Maps each normalized prefix to its namespace URI for the whole document. Entries are not
     * removed while parsing, so a prefix declared on one element is still used after that element
     * ends.
     */
    private MessageObject preMap = new MessageObjectImpl();

    private static final String DEFAULT_NS = "ns";

    private StringBuilder keyBuf;

    @Override
    public void startDocument() throws SAXException
    {
        keyBuf = new StringBuilder();
        super.startDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
    {
        String key = genPrefixKey(prefix, uri);
        if (key != null)
        {
            preMap.put(key, uri);
        }
    }

    /**
     * A URI already in preMap keeps its first prefix. Otherwise an empty prefix becomes "ns", and
     * a clash appends a counter to the current key. With "ns" and "ns0" already taken by other
     * URIs, the loop yields "ns0" and then "ns01". keyBuf is created in startDocument, which must
     * run first.
     */
    private String genPrefixKey(String prefix, String uri)
    {
        /*
         * 不同前缀映射到同一个命名空间URI，则只保留第一个前缀
         */
        String key = getPrefix(uri);
        if (key != null)
        {
            return key;
        }
        key = prefix;
        if (prefix.equals(""))
        {
            if (uri.trim().equals(""))
            {
                return null;
            }
            key = DEFAULT_NS;
        }
        int i = 0;
        while (preMap.containsKey(key))
        { // 存在相同的前缀, 则处理成: key+int
            keyBuf.append(key);
            keyBuf.append(i++);
            key = keyBuf.toString();
            keyBuf.setLength(0);
        }
        return key;
    }

    private String getPrefix(String uri)
    {
        for (Map.Entry<String, Object> entry : preMap.toPropertyMap().entrySet())
        {
            if (entry.getValue().equals(uri))
            { // 存在映射到同一个URI的多个mapping,返回第一个
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Renaming by URI means <a:x xmlns:a="urn:u"/> and <b:x xmlns:b="urn:u"/> under one parent
     * both get key "a:x", so the base class gathers them into one list. endElement must rename the
     * same way, or the value would be stored under a different key than the one checked here.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String fullName, Attributes attributes) throws SAXException
    {
        if (!namespaceURI.equals(""))
        {
            fullName = getPrefix(namespaceURI) + ':' + localName; // 设置节点key为prefix:Name
        }
        super.startElement(namespaceURI, localName, fullName, attributes);
    }

    /**
     * Attributes whose URI has no entry in preMap keep their document qName.
     */
    @Override
    protected void processQuilifiedAttr(MessageObject attrMo, String attrUri, String localName, String qName, String value)
    {
        String key = getPrefix(attrUri);
        if (key != null)
        {
            attrMo.put("@" + key + ':' + localName, value);
        }
        else
        {
            attrMo.put("@" + qName, value);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String fullName) throws SAXException
    {
        if (!namespaceURI.equals(""))
        {
            fullName = getPrefix(namespaceURI) + ':' + localName; // 设置节点key为prefix:Name
        }
        super.endElement(namespaceURI, localName, fullName);
    }

    /**
     * Runs after the base endElement has stored this element in mo, its parent container. It adds
     * attribute prefixes, then records the element's own namespace under the first preMap prefix
     * with that URI.
     */
    @Override
    protected void putNs(MessageObject mo, String namespaceURI, String fullName)
    {
        MessageObject xmlMo = (MessageObject) mo.get("_xmlns");
        if (xmlMo == null)
        {
            xmlMo = new MessageObjectImpl();
            mo.put("_xmlns", xmlMo);
        }
        /* 节点属性带有命名空间,获取属性中所有前缀对应的URI */
        putAttrNs(mo, xmlMo, fullName);
        if (StringUtils.isEmpty(namespaceURI))
        {
            return;
        }
        /* 查找namespaceURI对应的前缀并记录 */
        for (Map.Entry<String, Object> entry : preMap.toPropertyMap().entrySet())
        {
            if (namespaceURI.equals(entry.getValue()))
            {
                xmlMo.put(entry.getKey(), namespaceURI);
                return;
            }
        }
    }

    /**
     * Only a value stored as a MessageObject, such as an element with attributes or children, gets
     * its own "_xmlns". Every String value is scanned, so text like "tns:Order" adds tns when tns
     * is mapped.
     */
    private void putAttrNs(MessageObject mo, MessageObject xmlMo, String fullName)
    {
        Object obj = mo.get(fullName); // 获取已经处理过的Object节点,根据此节点的key判断是否需要处理属性的命名空间
        if (null == obj || !(obj instanceof MessageObject))
        {
            return;
        }
        MessageObject eleMo = (MessageObject)obj;
        MessageObject eleXmlMo = (MessageObject)eleMo.get("_xmlns");
        if (eleXmlMo == null)
        {
            eleXmlMo = new MessageObjectImpl();
            eleMo.put("_xmlns", eleXmlMo);
        }
        final Map<String, Object> propertyMap = eleMo.toPropertyMap();
        for (Map.Entry<String, Object> entry : propertyMap.entrySet())
        {
            /* 处理属性节点Key的值 */
            String key = entry.getKey(); // key:'@key' or '@ns:key'
            if (isQualifiedAttr(key))
            {
                doPutAttrNsKey(key, xmlMo, eleXmlMo);
            }
            /*
             * 处理属性节点值的命名空间,如 xsi:type="prefix:TypeName"
             */
            if (entry.getValue() instanceof String)
            {
                String value = (String)entry.getValue();
                doPutAttrNsValue(value, eleXmlMo);
            }
        }
    }

    private void doPutAttrNsKey(String key, MessageObject xmlMo, MessageObject eleXmlMo)
    {
        int index = key.indexOf(":");
        String prefix = key.substring(1, index);
        String uri = preMap.getString(prefix);
        if (null != uri)
        {
            xmlMo.put(prefix, uri);
            eleXmlMo.put(prefix, uri);
        }
    }

    private void doPutAttrNsValue(String value, MessageObject eleXmlMo)
    {
        int index = value.indexOf(":");
        if (index == -1)
        {
            return;
        }
        String prefix = value.substring(0, index);
        String uri = preMap.getString(prefix);
        if (null != uri)
        {
            eleXmlMo.put(prefix, uri);
        }
    }

    private boolean isQualifiedAttr(String key)
    {
        if ((key.startsWith("@") && key.contains(":")))
        {
            return true;
        }
        return false;
    }

    /**
     * With an empty preMap, every "_xmlns" node that putNs added is empty, so all of them are
     * removed.
     */
    @Override
    public MessageObject getResultMo()
    {
        MessageObject resultMo = super.getResultMo();
        if (preMap.toPropertyMap().isEmpty())
        {
            MessageObjectUtils.removeSpecialNode(resultMo, "_xmlns");
        }
        return resultMo;
    }

    /**
     * preMap becomes null, so this handler cannot parse another document after clear.
     */
    @Override
    public void clear()
    {
        super.clear();
        this.preMap = null;
    }

}
