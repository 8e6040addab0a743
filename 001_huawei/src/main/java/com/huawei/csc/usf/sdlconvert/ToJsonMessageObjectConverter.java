/*
 * Writes a MessageObject as a JSON object, using the PropertyInfo table that
 * ToJsonConverterFactory.updatePojoConverter installs.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.huawei.ebus.core.message.MessageObject;

import java.io.IOException;
import java.util.Map;

public class ToJsonMessageObjectConverter extends AbstractEBusConverter
{
    @Override
    protected void doWrite(JsonGenerator jgen, MessageObject mo, boolean isXml) throws JsonGenerationException,
            IOException
    {
        // 获得mo的属性
        jgen.writeStartObject();
        for (Map.Entry<String, Object> entry : mo.toPropertyMap().entrySet())
        {
            String fieldName = entry.getKey();
            // Properties without a PropertyInfo are left out. The written field name comes from
            // pi.getName(), and the value goes through that property's own converter.
            PropertyInfo<Converter> pi = propertyInfos.get(fieldName);
            if (pi != null)
            {
                jgen.writeFieldName(pi.getName());
                pi.getConverter().write(jgen, entry.getValue(), isXml);
            }
        }
        jgen.writeEndObject();
    }
}
