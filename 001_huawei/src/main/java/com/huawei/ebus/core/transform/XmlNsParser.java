/*
 * Serializes a MessageObject tree into XML text. Top-level entries become elements, and the
 * prefix-to-URI pairs stored under "_xmlns" become xmlns attributes on the first of them. Nested
 * objects turn "@" keys into attributes of their enclosing tag and "#text" keys into text, and
 * they add namespace declarations only where the root did not already bind that URI. MessageList
 * values repeat their parent tag once per item. The prefix map is shared state: messageToXML fills
 * it and messageObjectToString reads it.
 */
package com.huawei.ebus.core.transform;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.util.XmlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供Xml命名空间解析为XML字符串的工具类
 *
 */
public class XmlNsParser {
    
    /** 已在根节点声明的命名空间前缀 **/
    private Map<String, Object> prefix = new HashMap<String, Object>();
    /** 转义模式 true代表对元素内容和属性值进行XML转义 **/
    private boolean isEscape = false;

    /**
     * Escaping stays off, so element content and attribute values are written exactly as given.
     */
    public XmlNsParser() {
    }

    public XmlNsParser(boolean isEscape) {
        this.isEscape = isEscape;
    }

    /**
     * 格式化成xml字符串
     * 
     * @param mo 消息对象
     * @return 字符串
     */
    public String messageToXML(MessageObject mo) {
        // The declarations go onto the first top-level element only, because preMo is set to null
        // after its first use.
        MessageObject preMo = (MessageObject) mo.get("_xmlns");
        Map<String, Object> moMap = mo.toPropertyMap();
        StringBuilder sb = new StringBuilder();
        // Each remaining entry becomes its own element, so a map with several entries yields
        // several sibling root elements.
        for (Map.Entry<String, Object> entry : moMap.entrySet()) {
            // 过滤处理xmlns
            if (isXmlns(entry.getKey())) {
                continue;
            }
            sb.append('<').append(entry.getKey());
            if (null != preMo) {
                Map<String, Object> moPrefix = preMo.toPropertyMap();
                for (Map.Entry<String, Object> pre : moPrefix.entrySet()) {
                    String key = pre.getKey();
                    // Recording the pair lets nested objects skip redeclaring a prefix already
                    // bound to the same URI; the entries stay in this instance across later calls.
                    prefix.put(key, pre.getValue());
                    // An empty prefix means the default namespace: {"":"urn:a","p":"urn:b"} gives
                    // <root xmlns="urn:a" xmlns:p="urn:b">.
                    key = key.equals("") ? "xmlns" : "xmlns:" + key;
                    sb.append(' ').append(key).append('=').append('"').append(pre.getValue()).append('"');
                }
                preMo = null;
            }
            sb.append('>');
            objectToString(entry.getValue(), sb, entry.getKey());
            sb.append("</").append(entry.getKey()).append('>');
        }
        return sb.toString();

    }

    /**
     * 根据消息元标记将消息值加入父标记内容，转换为xml的一部分
     *
     * @param obj
     *            消息值
     * @param sb
     *            包含消息结构的StringBuilder
     * @param fatherNode
     *            消息元标记
     */
    private void objectToString(Object obj, StringBuilder sb, String fatherNode) {
        // A null value adds nothing, which leaves an empty element such as <a></a>.
        if (null == obj) {
            return;
        }
        if (obj instanceof MessageList) {
            messageListToString(sb, (MessageList) obj, fatherNode);
        } else if (obj instanceof MessageObject) {
            messageObjectToString(sb, (MessageObject) obj);
        } else {
            createElementContent(obj.toString(), sb);
        }
    }

    /**
     * 消息值作为content加入标记，构成xml的一部分
     * 
     * @param elementContent
     *            消息值
     * @param sb
     *            包含消息结构的StringBuilder
     */
    private void createElementContent(String elementContent, StringBuilder sb) {
        sb.append(escapeXml(elementContent));
    }

    /**
     * List消息对象转化为xml
     * 
     * @param sb
     *            XML对象
     * @param msgList
     *            List消息对象
     * @param fatherNode
     *            容器对应xml标签
     */
    private void messageListToString(StringBuilder sb, MessageList msgList, String fatherNode) {
        int lastIndex = msgList.getSize() - 1;
        // An empty list writes nothing, so the caller's tags produce <values></values>.
        if (-1 == lastIndex) {
            return;
        }
        // Collection的元素格式为a,a,b容器名称为values,内容格式就应该为<values>a</values><values>a</values><values>b</values>
        for (int idx = 0; idx < lastIndex; idx++) {
            Object element = msgList.get(idx);
            objectToString(element, sb, fatherNode);
            // This closes the current sibling and opens the next. For a,a,b the caller has already
            // written <values>, this loop adds a</values><values>a</values><values>, then b
            // follows, and the caller closes the last one.
            sb.append("</").append(fatherNode).append("><").append(fatherNode).append('>');
        }

        Object element = msgList.get(lastIndex);
        objectToString(element, sb, fatherNode);
    }

    /**
     * 消息对象解析为XML格式字符串
     * 
     * @param sb
     *            XML字符串
     * @param mo
     *            消息对象
     */
    private void messageObjectToString(StringBuilder sb, MessageObject mo) {
        MessageObject preMo = (MessageObject) mo.get("_xmlns");
        Map<String, Object> moMap = mo.toPropertyMap();
        // 预处理以@开头的属性，写入父标记中
        for (Map.Entry<String, Object> entry : moMap.entrySet()) {
            // Attributes are handled in a separate first pass, before any child is appended,
            // because each one is spliced into the open tag, which must still be the last thing in
            // sb.
            if ('@' == entry.getKey().charAt(0)) {
                // Removes the trailing '>' of the open tag: with sb ending in "<item>" and the
                // entry "@id"="7", the result ends in "<item id="7">".
                sb.setLength(sb.length() - 1);
                sb.append(' ').append(entry.getKey(), 1, entry.getKey().length()).append("=\"");
                sb.append(escapeXml(entry.getValue().toString())).append("\">");
            }
        }
        for (Map.Entry<String, Object> entry : moMap.entrySet()) {
            // 过滤处理xmlns
            if (isXmlns(entry.getKey())) {
                continue;
            }
            // Nested declarations are spliced into the open tag in the same way, after any
            // attributes, at the first entry that is not "_xmlns".
            if (null != preMo) {
                sb.setLength(sb.length() - 1);
                Map<String, Object> moPrefix = preMo.toPropertyMap();
                for (Map.Entry<String, Object> pre : moPrefix.entrySet()) {
                    // A prefix is skipped only when the root bound it to the same URI; a prefix
                    // that is unknown or bound to another URI is declared again here.
                    if (pre.getValue().equals(prefix.get(pre.getKey()))) {
                        continue;
                    }
                    String key = pre.getKey().equals("") ? "xmlns" : "xmlns:" + pre.getKey();
                    sb.append(' ').append(key).append('=').append('"').append(pre.getValue()).append('"');
                }
                sb.append('>');
                preMo = null;
            }
            // Attributes were already written in the first pass.
            if ('@' == entry.getKey().charAt(0)) {
                continue;
            }
            // Because of startsWith, keys such as "#text" and "#text2" all become text content, in
            // map order; a null value adds nothing.
            if (entry.getKey().startsWith("#text")) {
                if (null != entry.getValue()) {
                    createElementContent(entry.getValue().toString(), sb);
                }
                continue;
            }
            // Any other key becomes a child element, and the recursion writes its content between
            // the tags.
            sb.append('<').append(entry.getKey()).append('>');
            objectToString(entry.getValue(), sb, entry.getKey());
            sb.append("</").append(entry.getKey()).append('>');
        }
    }

    /**
     * Only element content and attribute values pass through here; tag names and namespace URIs
     * are appended without escaping.
     */
    private String escapeXml(String str) {
        if (isEscape) {
            return XmlUtils.escapeXml(str);
        } else {
            return str;
        }
    }

    private boolean isXmlns(String key) {
        // Only an exact match counts, so a key like "_xmlnsX" is serialized as an ordinary
        // element.
        return "_xmlns".equals(key);
    }
}
