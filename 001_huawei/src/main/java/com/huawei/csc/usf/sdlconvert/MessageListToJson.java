/*
 * Jackson serializer for MessageList that hands each value to MOConverterUtil.toRepresetation,
 * which picks JSON or XML output from the generator type and writes through the provider's
 * Converter.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.huawei.ebus.core.message.MessageList;

import java.io.IOException;

public class MessageListToJson extends JsonSerializer<MessageList>
{
    @Override
    public void serialize(MessageList messageList, JsonGenerator jgen,
            SerializerProvider provider)
        throws IOException, JsonProcessingException
    {
        MOConverterUtil.toRepresetation(messageList, jgen, provider);
    }
    
    @Override
    public Class<MessageList> handledType()
    {
        return MessageList.class;
    }
}
