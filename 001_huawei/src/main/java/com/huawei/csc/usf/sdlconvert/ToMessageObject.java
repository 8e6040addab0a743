/*
 * A Jackson deserializer for untyped Object values. It handles only structured input, returning an
 * empty LinkedHashMap for {} and passing non-empty objects, arrays and field-name positions to
 * MOConverterUtil.toObject. The simple converters receive it as deser, so their error messages
 * report Object as the handled type.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * 
 * ToMessageObject 对象转消息对象的工具类
 * <p>
 * 
 */
public class ToMessageObject extends JsonDeserializer<Object>
{

    /**
     * <code>serialVersionUID</code> - long
     */
    private static final long serialVersionUID = 1L;

    @Override
    public Class<Object> handledType()
    {
        // Returning Object.class is what the converters' weirdStringException calls report as the
        // target type.
        return Object.class;
    }

    @Override
    public Object deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException
    {
        switch (jp.getCurrentTokenId())
        {
            // A START_OBJECT is advanced first, so an empty object can be detected.
            case JsonTokenId.ID_START_OBJECT:
                // must point to next
                JsonToken t = jp.nextToken();
                if (t == JsonToken.END_OBJECT)
                {
                    // {} gives an empty LinkedHashMap with initial capacity 2 rather than a
                    // message object.
                    return new LinkedHashMap<Object, Object>(2);
                }
            // A non-empty object falls through from the case above, reaching toObject with the
            // parser on its first FIELD_NAME.
            case JsonTokenId.ID_START_ARRAY:
            case JsonTokenId.ID_FIELD_NAME:
                return MOConverterUtil.toObject(jp, ctxt, this);
            // Scalar and null tokens all end in the mapping exception below.
            case JsonTokenId.ID_EMBEDDED_OBJECT:
            case JsonTokenId.ID_STRING:
            case JsonTokenId.ID_NUMBER_INT:
            case JsonTokenId.ID_NUMBER_FLOAT:
            case JsonTokenId.ID_TRUE:
            case JsonTokenId.ID_FALSE:
            case JsonTokenId.ID_NULL:
            default:
        }
        // simple types are not handled here
        throw ctxt.mappingException(Object.class);
    }

}
