/*
 * A lighter variant of the base tree builder that ignores attributes and namespace prefixes and
 * keys each element by its local name. It keeps its own stack, buffer, container and result
 * fields, separate from the base class's private ones. Whitespace-only text counts as absent, so a
 * leaf element becomes its trimmed text or null.
 */
package com.huawei.ebus.core.transform;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageListImpl;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XMLStringTransformHandlerSimple extends XMLStringTransformHandler
{

    private StringBuilder buf;

    private List<MessageObject> moStack = new ArrayList<MessageObject>();

    private MessageObject tempMo = new MessageObjectImpl();

    private MessageObject resultMo = new MessageObjectImpl();

    private boolean justProcessStart = false;

    private boolean justProcessText = false;

    private boolean isExternalResultMo = false;

    @Override
    public void startDocument() throws SAXException
    {
        buf = new StringBuilder();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String fullName, Attributes attributes) throws SAXException
    {
        /* 父节点 */
        MessageObject mo = (justProcessStart) ? new MessageObjectImpl() : tempMo;
        /* 处理文本和子元素交错的xml,如:<a>haha<b>hehe</b>heihei</a> */
        if (justProcessText)
        {
            justProcessText = false;
            // Uses a single "#text" key. processEndAfterEnd also writes "#text", so for
            // <a>haha<b/>heihei</a>, a's "#text" ends as "heihei".
            mo.put("#text", buf.toString().trim());
            buf.setLength(0);
        }
        // Same list building as the base class, but keyed by localName, so prefixes are dropped.
        if (mo.containsKey(localName))
        {
            MessageList moList = new MessageListImpl();
            Object obj = mo.get(localName);
            if (obj instanceof MessageList)
            {
                moList = (MessageList)obj;
            }
            else
            {
                moList.put(obj);
            }
            mo.put(localName, moList);
        }
        moStack.add(mo);
        justProcessStart = true;
        justProcessText = false;
    }

    @Override
    public void endElement(String namespaceURI, String localName, String fullName) throws SAXException
    {
        resultMo = moStack.get(moStack.size() - 1);
        String strObj = null;
        if (justProcessText)
        {
            strObj = buf.toString().trim();
        }
        if (justProcessStart)
        {
            processEndAfterStart(strObj, localName);
        }
        else
        {
            processEndAfterEnd(strObj, localName);
        }
        buf.setLength(0);
        tempMo = moStack.remove(moStack.size() - 1);
        justProcessStart = false;
        justProcessText = false;
    }

    private void processEndAfterStart(String strObj, String localName)
    {
        if (resultMo.get(localName) instanceof MessageList)
        {
            MessageList moList = (MessageList)resultMo.get(localName);
            moList.put(strObj);
            resultMo.put(localName, moList);
        }
        else
        {
            resultMo.put(localName, strObj);
        }
    }

    private void processEndAfterEnd(String strObj, String localName)
    {
        if (resultMo.get(localName) instanceof MessageList)
        {
            MessageList moList = (MessageList)resultMo.get(localName);
            // Stores a fresh copy of the children container, adding "#text" only when
            // non-whitespace text followed the last child.
            tempMo = mergerMessageObject(null, tempMo);
            if (null != strObj)
            {
                tempMo.put("#text", strObj);
            }
            moList.put(tempMo);
            resultMo.put(localName, moList);
        }
        else
        {
            tempMo = mergerMessageObject(null, tempMo);
            if (null != strObj)
            {
                tempMo.put("#text", strObj);
            }
            resultMo.put(localName, tempMo);
        }
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException
    {
        buf.append(chars, start, length);
        // The flag reflects all text buffered since the last tag, so "  " leaves it false and the
        // element's value becomes null, as with <e/>.
        justProcessText = !buf.toString().trim().equals("");
    }

    /**
     * Fetching the result sets isExternalResultMo, which makes clear keep tempMo; setResultMo does
     * not set that flag.
     */
    @Override
    public MessageObject getResultMo()
    {
        isExternalResultMo = true;
        return resultMo;
    }

    @Override
    public void setResultMo(MessageObject resultMo)
    {
        this.resultMo = resultMo;
    }

    /**
     * super.clear resets only the base class's own fields, and this class's resultMo is never
     * nulled.
     */
    @Override
    public void clear()
    {
        super.clear();
        this.moStack.clear();
        if (!isExternalResultMo)
        {
            this.tempMo = null;
        }
    }
}
