/*
 * Turns the SAX events of one XML document into a nested MessageObject tree. Each element becomes
 * a key in the container that holds its parent's children. A leaf without attributes becomes its
 * text. An element with attributes becomes an object of "@name" keys plus "#text". An element with
 * children becomes the object holding them, and repeated sibling names become a MessageList.
 * moStack holds the container each open element will be stored into, and attrStack holds its
 * attributes in parallel. After the root closes, getResultMo returns a container whose only key is
 * the root's name.
 */
package com.huawei.ebus.core.transform;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageListImpl;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLStringTransformHandler extends DefaultHandler
{

    private static final DebugLog LOGGER = LogFactory.getDebugLog(XMLStringTransformHandler.class);

    /**
     * Trims only the text of elements that have no child element; text that follows child elements
     * is always trimmed.
     */
    private boolean isTrim = true;

    // 是否忽略空字符串
    private boolean ignoreWhiteSpace = false;

    private StringBuilder buf;

    private List<MessageObject> moStack = new ArrayList<MessageObject>();

    private List<MessageObject> attrStack = new ArrayList<MessageObject>();

    /**
     * Holds the container filled by the last endElement. A following sibling's startElement reuses
     * it so siblings share one object, and the parent's endElement stores it as the parent's
     * children.
     */
    private MessageObject tempMo = new MessageObjectImpl();

    private MessageObject prefixMo = new MessageObjectImpl();

    private MessageObject resultMo = new MessageObjectImpl();

    /**
     * True from an element's start until its first child starts or it ends, so at endElement it
     * means the element had no child element.
     */
    private boolean justProcessStart = false;

    private boolean justProcessText = false;

    private boolean justProcessPrefix = false;

    private boolean isExternalResultMo = false;

    /**
     * Every external entity, including an external DTD, resolves to an empty byte stream. The
     * parser therefore reads nothing from the systemId, and the entity adds no content.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException
    {
        InputSource inputsource = new InputSource();
        inputsource.setByteStream(new ByteArrayInputStream("".getBytes()));
        return inputsource;
    }

    @Override
    public void startDocument() throws SAXException
    {
        buf = new StringBuilder();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
    {
        justProcessPrefix = true;
        prefix = prefix.equals("") ? "@xmlns" : "@xmlns:" + prefix;
        prefixMo.put(prefix, uri);
    }

    /**
     * 处理元素开始: 记录属性,把同一父节点下的多个相同节点构成数组
     * 
     * @param namespaceURI 命名空间
     * @throws SAXException SAXException异常
     */
    @Override
    public void startElement(String namespaceURI, String localName, String fullName, Attributes attributes) throws SAXException
    {
        /* 父节点 */
        MessageObject mo = (justProcessStart) ? new MessageObjectImpl() : tempMo;
        // Stays null when the element has neither attributes nor xmlns declarations; hasAttr reads
        // that null as "no attributes".
        MessageObject attrMo = null;
        if (attributes.getLength() > 0)
        {
            attrMo = new MessageObjectImpl();
            for (int i = 0; i < attributes.getLength(); i++)
            {
                /* 命名空间URI */
                String attrUri = attributes.getURI(i);
                /* 命名方式为 NsPrefix:AttrName */
                String qName = attributes.getQName(i);
                /* 属性名 */
                if (StringUtils.isEmpty(attrUri))
                {
                    attrMo.put("@" + attributes.getLocalName(i), attributes.getValue(i));
                }
                else
                {
                    processQuilifiedAttr(attrMo, attrUri, attributes.getLocalName(i), qName, attributes.getValue(i));
                }
            }
        }
        if (justProcessPrefix)
        {
            // 用startPrefixMapping方法记录的此元素的prefix和命名空间URI
            attrMo = mergerMessageObject(attrMo, prefixMo);
            justProcessPrefix = false;
            prefixMo = new MessageObjectImpl();
        }
        /* 处理文本和子元素交错的xml,如:<a>haha<b>hehe</b>heihei</a> */
        if (justProcessText)
        {
            justProcessText = false;
            String str = buf.toString();
            mergerText(mo, str.trim());
            buf.setLength(0);
        }

        // A repeated name turns the existing value into a MessageList before the new child is
        // parsed, so its endElement appends. For <r><i>1</i><i>2</i></r>, the first i stores "1",
        // the second start makes the list ["1"], and its end adds "2".
        if (mo.containsKey(fullName))
        {
            MessageList moList = new MessageListImpl();
            Object obj = mo.get(fullName);
            if (obj instanceof MessageList)
            {
                moList = (MessageList)obj;
            }
            else
            {
                moList.put(obj);
            }
            mo.put(fullName, moList);
        }
        attrStack.add(attrMo);
        // mo is a new container when this is the parent's first child, or the container the
        // previous sibling was just stored into.
        moStack.add(mo);
        justProcessStart = true;
        justProcessText = false;
    }

    /**
     * 处理qualified的element[local:attr]是,添加到attrMo的方式
     * 
     * @param attrMo messageObject
     * @param attrUri uri
     * @param localName localName
     * @param qName qName
     * @param value value
     */
    protected void processQuilifiedAttr(MessageObject attrMo, String attrUri, String localName, String qName, String value)
    {
        attrMo.put("@" + qName, value);
    }

    private boolean hasAttr()
    {
        MessageObject attrMo = attrStack.get(attrStack.size() - 1);
        if (null != attrMo)
        {
            return true;
        }
        return false;
    }

    @Override
    public void endElement(String namespaceURI, String localName, String fullName) throws SAXException
    {
        // The top of moStack is this element's container. resultMo is overwritten by every
        // endElement, so after the root closes it is the root's container.
        resultMo = moStack.get(moStack.size() - 1);
        boolean hasAttr = hasAttr();
        String strObj = "";
        if (justProcessText)
        {
            strObj = buf.toString();
        }
        if (justProcessStart)
        {
            if (isTrim)
            {
                strObj = strObj.trim();
            }
            processEndAfterStart(strObj, fullName, hasAttr);
        }
        else
        {
            processEndAfterEnd(strObj.trim(), fullName, hasAttr);
        }
        // putNs runs after the value is stored, so overrides can read it back from resultMo under
        // fullName.
        putNs(resultMo, namespaceURI, fullName);
        buf.setLength(0);
        tempMo = moStack.remove(moStack.size() - 1);
        attrStack.remove(attrStack.size() - 1);
        justProcessStart = false;
        justProcessText = false;
    }

    /**
     * 给节点加上命名空间标签,默认不处理
     * @param mo 要添加命名空间标签的消息体
     * @param namespaceURI 命名空间
     * @param fullName 节点名
     */
    protected void putNs(MessageObject mo, String namespaceURI, String fullName)
    {

    }

    /**
     * With ignoreWhiteSpace, a leaf like <e/>, or <e> </e> once trimmed, is stored as null instead
     * of "". An element with attributes is stored as its attribute object and is never nulled.
     */
    private void processEndAfterStart(String strObj, String fullName, boolean hasAttr)
    {
        if (resultMo.get(fullName) instanceof MessageList)
        {
            MessageList moList = (MessageList)resultMo.get(fullName);
            Object obj = mergerStart(strObj, hasAttr);
            if (ignoreWhiteSpace && "".equals(obj))
            {
                obj = null;
            }
            moList.put(obj);
            resultMo.put(fullName, moList);
        }
        else
        {
            Object obj = mergerStart(strObj, hasAttr);
            if (ignoreWhiteSpace && "".equals(obj))
            {
                obj = null;
            }
            resultMo.put(fullName, obj);
        }
    }

    private Object mergerStart(String strObj, boolean hasAttr)
    {
        Object obj;
        if (hasAttr)
        {
            MessageObject moAttr = attrStack.get(attrStack.size() - 1);
            if (!StringUtils.isEmpty(strObj))
            {
                mergerText(moAttr, strObj);
            }
            obj = moAttr;
        }
        else
        {
            obj = strObj;
        }
        return obj;
    }

    private void processEndAfterEnd(String strObj, String fullName, boolean hasAttr)
    {
        if (resultMo.get(fullName) instanceof MessageList)
        {
            MessageList moList = (MessageList)resultMo.get(fullName);
            mergerEnd(strObj, hasAttr);
            moList.put(tempMo);
            resultMo.put(fullName, moList);
        }
        else
        {
            mergerEnd(strObj, hasAttr);
            resultMo.put(fullName, tempMo);
        }
    }

    /**
     * Children are copied into the attribute object, which then replaces tempMo, so attributes,
     * children and trailing text end up in one object.
     */
    private void mergerEnd(String strObj, boolean hasAttr)
    {
        if (hasAttr)
        {
            tempMo = mergerMessageObject(attrStack.get(attrStack.size() - 1), tempMo);
        }
        mergerText(tempMo, strObj);
    }

    /**
     * Empty text is ignored. Later pieces are suffixed with the count of keys already starting
     * with "#text". For <a>haha<b>hehe</b>heihei</a>, a ends as
     * {"#text":"haha","b":"hehe","#text1":"heihei"}.
     */
    private void mergerText(MessageObject mo, String strObj)
    {
        if (StringUtils.isEmpty(strObj))
        {
            return;
        }
        if (mo.containsKey("#text"))
        {
            Map<String, Object> tempKeys = mo.toPropertyMap();
            int i = 0;
            for (String key : tempKeys.keySet())
            {
                if (key.startsWith("#text"))
                {
                    i++;
                }
            }
            mo.put("#text" + i, strObj);
        }
        else
        {
            mo.put("#text", strObj);
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException
    {
        buf.append(chars, start, length);
        justProcessText = true;
    }

    /**
     * Copies every entry of addedMo into mo, creating mo when it is null, and returns mo. Keys
     * already in mo are overwritten.
     */
    protected MessageObject mergerMessageObject(MessageObject mo, MessageObject addedMo)
    {
        if (null == mo)
        {
            mo = new MessageObjectImpl();
        }
        /*
         * 要增加的属性 map<name,value>
         */
        Map<String, Object> moMap = addedMo.toPropertyMap();

        for (Map.Entry<String, Object> entry : moMap.entrySet())
        {
            mo.put(entry.getKey(), entry.getValue());
        }
        return mo;
    }

    public MessageObject getResultMo()
    {
        return resultMo;
    }

    /**
     * Marks resultMo as external so that clear keeps the reference instead of nulling it.
     */
    public void setResultMo(MessageObject resultMo)
    {
        this.isExternalResultMo = true;
        this.resultMo = resultMo;
    }

    /**
     * xml文档异常转字符串
     * @param exception 解析异常
     * @return 错误信息
     */
    private String exceptionToString(SAXParseException exception)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Failed to parse xml.").append("\t");
        sb.append("Line:").append("\t").append(exception.getLineNumber()).append("\t");
        sb.append("Column:").append("\t").append(exception.getColumnNumber()).append("\t");
        sb.append("Error Message:").append("\t").append(exception.getMessage());
        return sb.toString();
    }

    @Override
    public void warning(SAXParseException exception)
    {
        if (LOGGER.isWarnEnable())
        {
            LOGGER.warn(exceptionToString(exception));
        }
    }

    @Override
    public void error(SAXParseException exception) throws SAXException
    {
        if (LOGGER.isErrorEnable())
        {
            LOGGER.error(exceptionToString(exception));
        }
    }

    /**
     * Errors are only logged. Unlike DefaultHandler's default, fatalError does not rethrow, so
     * whether parsing stops is left to the parser.
     */
    @Override
    public void fatalError(SAXParseException exception) throws SAXException
    {
        if (LOGGER.isFatalEnable())
        {
            LOGGER.fatal(exceptionToString(exception));
        }
    }

    public boolean isTrim()
    {
        return isTrim;
    }

    public void setTrim(boolean isTrim)
    {
        this.isTrim = isTrim;
    }

    public boolean isIgnoreWhiteSpace()
    {
        return ignoreWhiteSpace;
    }

    public void setIgnoreWhiteSpace(boolean ignoreWhiteSpace)
    {
        this.ignoreWhiteSpace = ignoreWhiteSpace;
    }

    /**
     * Nulls tempMo and prefixMo, so a later startElement would have no container; the handler
     * cannot parse another document after clear.
     */
    public void clear()
    {
        moStack.clear();
        attrStack.clear();
        this.tempMo = null;
        this.prefixMo = null;
        if (!isExternalResultMo)
        {
            this.resultMo = null;
        }
    }

}
