/*
 * Jackson serializer for MessageObject that delegates writing to MOConverterUtil.toRepresetation;
 * handledType reports MessageObject as the type it serves, and output format follows the
 * generator.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.huawei.ebus.core.message.MessageObject;

import java.io.IOException;

public class MessageObjectToJson extends JsonSerializer<MessageObject>
{
    @Override
    public void serialize(MessageObject messageObject, JsonGenerator jgen,
            SerializerProvider provider)
        throws IOException, JsonProcessingException
    {
        MOConverterUtil.toRepresetation(messageObject, jgen, provider);
    }
    
    @Override
    public Class<MessageObject> handledType()
    {
        return MessageObject.class;
    }
}
