/*
 * Base converter for SDL message objects. Writing casts the value to MessageObject and hands it to
 * the subclass. Reading walks a JSON object field by field into a new MessageObjectImpl. Fields
 * with a PropertyInfo are read with that property's converter; other fields are consumed by the
 * fallback deserializer and not stored. setPropertyInfos must be called before read.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractEBusConverter implements Converter {

    /**
     * Field name to property info. It is null until setPropertyInfos, and read looks up every
     * field in it.
     */
    protected Map<String, PropertyInfo<Converter>> propertyInfos;

    public void setPropertyInfos(Map<String, PropertyInfo<Converter>> pis) {
        this.propertyInfos = pis;
    }

    @Override
    public void write(JsonGenerator jgen, Object src, boolean isXml)
            throws JsonGenerationException, IOException {
        // Null is written as JSON null. Any other value must be a MessageObject, or the cast
        // throws ClassCastException.
        if (src == null) {
            jgen.writeNull();
            return;
        }
        MessageObject mo = (MessageObject) src;
        doWrite(jgen, mo, isXml);
    }

    @Override
    public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser)
            throws IOException, JsonProcessingException {
        // Works whether the parser is at START_OBJECT or already on the first field name. Both
        // "{}" and a JSON null return null.
        JsonToken t = jp.getCurrentToken();
        if (t == JsonToken.START_OBJECT) {
            // Move to first element or END_OBJECT
            t = jp.nextToken();
        }
        if (t == JsonToken.END_OBJECT || t == JsonToken.VALUE_NULL) {
            return null;
        }

        // Each read builds a fresh object holding only the known fields.
        MessageObject mo = new MessageObjectImpl();
        while (true) {
            String fieldName = jp.getCurrentName();
            // 将当前指针移动到value上
            jp.nextToken();
            PropertyInfo<Converter> pi = propertyInfos.get(fieldName);
            if (pi != null) {
                Object value = pi.converter.read(jp, ctxt, deser);
                mo.put(fieldName, value);
            } else {
                // Unknown values are still deserialized so that the parser moves past any nested
                // structure and the next token is the following name.
                deser.deserialize(jp, ctxt);
            }
            // 将当前指针移动到下一个名称处或end对象上
            if (jp.nextToken() == JsonToken.END_OBJECT) {
                break;
            }
        }

        return mo;
    }

    protected abstract void doWrite(JsonGenerator jgen, MessageObject mo, boolean isXml)
            throws JsonGenerationException, IOException;
}
