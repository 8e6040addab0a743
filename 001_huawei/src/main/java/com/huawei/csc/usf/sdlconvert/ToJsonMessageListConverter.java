/*
 * Converts a MessageList to a JSON array and back, handing each element to the injected
 * valueConverter. When isXml is set, the array is wrapped in an object and MessageObject elements
 * get their class name as the XML element name through ToXmlGenerator. Reading accepts either a
 * plain array or such a wrapper object, where each repeated field becomes one list element.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageListImpl;

import java.io.IOException;

import javax.xml.namespace.QName;

public class ToJsonMessageListConverter implements Converter
{
    /**
     * Converter for each element, set by ToJsonConverterFactory.updateListConverter.
     */
    protected Converter valueConverter;

    public void setValueConverter(Converter valueConverter)
    {
        this.valueConverter = valueConverter;
    }

    @Override
    public void write(JsonGenerator jgen, Object src, boolean isXml) throws JsonGenerationException, IOException
    {
        MessageList ml = (MessageList) src;
        // In XML mode the array is wrapped in an object so the list gets an enclosing element;
        // every return path below closes that object.
        if (isXml)
        {
            jgen.writeStartObject();
        }
        // A null list becomes an empty wrapper object in XML mode and JSON null otherwise.
        if (src == null)
        {
            if (isXml)
            {
                jgen.writeEndObject();
            }
            else
            {
                jgen.writeNull();
            }
            return;
        }
        jgen.writeStartArray();
        if (!isXml)
        {
            // In JSON mode null elements are still passed to valueConverter, so they keep their
            // array position, normally written as null.
            for (int idx = 0; idx < ml.getSize(); ++idx)
            {
                Object element = ml.get(idx);
                valueConverter.write(jgen, element, isXml);
            }
        }
        else
        {
            for (int idx = 0; idx < ml.getSize(); ++idx)
            {
                Object element = ml.get(idx);
                // In XML mode null elements are skipped entirely.
                if (element != null)
                {
                    if (element instanceof MessageObject)
                    {
                        //在数组中写入局部名
                        String className = MOConverterUtil.getClassName((MessageObject) element);
                        // isXml must only be set with a ToXmlGenerator, because of the cast below.
                        // The class name comes from MOConverterUtil.getClassName; when it is null,
                        // the element keeps the generator's default name.
                        if (className != null)
                        {
                            ((ToXmlGenerator) jgen).setNextName(new QName("", className));
                        }
                    }
                    valueConverter.write(jgen, element, isXml);
                }
            }
        }
        jgen.writeEndArray();
        if (isXml)
        {
            jgen.writeEndObject();
        }
    }

    @Override
    public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
            JsonProcessingException
    {
        MessageList ml = new MessageListImpl();
        JsonToken t = jp.getCurrentToken();
        // END_OBJECT is the end token unless the input starts with an array.
        JsonToken endToken = JsonToken.END_OBJECT;
        if (t == JsonToken.START_OBJECT)
        {
            t = jp.nextToken();
            endToken = JsonToken.END_OBJECT;
        }
        else if (t == JsonToken.START_ARRAY)
        {
            endToken = JsonToken.END_ARRAY;
        }

        // A JSON null or an empty wrapper object returns null, whereas an empty array returns an
        // empty list.
        if (t == JsonToken.END_OBJECT || t == JsonToken.VALUE_NULL)
        {
            return null;
        }
        do
        {
            // Steps over a field name or the array start to reach the value. For example, in a
            // wrapper {"item":1,"item":2} each pass moves from "item" to its value, and the loop
            // ends at END_OBJECT, giving [1, 2].
            if (JsonToken.FIELD_NAME == jp.getCurrentToken() || JsonToken.START_ARRAY == jp.getCurrentToken())
            {
                jp.nextToken();
            }
            if (jp.getCurrentToken() == endToken)
            {
                // 空数组
                break;
            }
            // valueConverter must leave the parser on the element's last token so that nextToken
            // reaches the next element or the end token.
            Object value = valueConverter.read(jp, ctxt, deser);
            ml.put(value);
        }
        while (jp.nextToken() != endToken);
        return ml;
    }

}
