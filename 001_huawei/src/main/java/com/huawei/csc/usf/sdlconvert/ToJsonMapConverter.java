/*
 * Converts between a MessageList whose entries are MessageObjects with "key" and "value"
 * properties and a JSON object whose fields are those pairs. Keys are written with toString and
 * read as field names, while values go through the injected valueConverter, which must be set
 * before either direction is used.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageListImpl;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;

import java.io.IOException;

public class ToJsonMapConverter implements Converter
{
    /**
     * Converter for each map value, set by ToJsonConverterFactory.updateMapConverter.
     */
    protected Converter valueConverter;

    public void setValueConverter(Converter valueConverter)
    {
        this.valueConverter = valueConverter;
    }

    @Override
    public void write(JsonGenerator jgen, Object src, boolean isXml) throws JsonGenerationException, IOException
    {
        // Casting null succeeds, so doing the cast before the null check does not throw.
        MessageList ml = (MessageList) src;
        if (src == null)
        {
            jgen.writeNull();
            return;
        }
        jgen.writeStartObject();
        for (int idx = 0; idx < ml.getSize(); ++idx)
        {
            // Each non-null entry must be a MessageObject, and null entries are skipped. For
            // example, a list with {key:"a", value:1} writes {"a":1}. Two entries with the same
            // key produce the field name twice.
            MessageObject mo = (MessageObject) ml.get(idx);
            if (mo != null)
            {
                //write key
                Object keyMo = mo.get("key");
                jgen.writeFieldName(keyMo.toString());
                //write value
                Object valueMo = mo.get("value");
                valueConverter.write(jgen, valueMo, isXml);
            }
        }
        jgen.writeEndObject();
    }

    @Override
    public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
            JsonProcessingException
    {
        // Reading may start on START_OBJECT or already on the first FIELD_NAME; the first case is
        // advanced so both continue from a field name.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.START_OBJECT)
        {
            t = jp.nextToken();
        }
        // An empty object or a JSON null yields null, not an empty list.
        if (t == JsonToken.END_OBJECT || t == JsonToken.VALUE_NULL)
        {
            return null;
        }
        MessageList ml = new MessageListImpl();
        do
        {
            // Each pass starts on a FIELD_NAME and moves to its value. valueConverter must leave
            // the parser on the value's last token, so that the loop's nextToken lands on the next
            // FIELD_NAME or on END_OBJECT.
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            MessageObject mo = new MessageObjectImpl();
            mo.put("key", fieldName);
            Object value = valueConverter.read(jp, ctxt, deser);
            mo.put("value", value);
            ml.put(mo);
        }
        while (jp.nextToken() != JsonToken.END_OBJECT);
        return ml;
    }
}
