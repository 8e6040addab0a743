/*
 * Routes Jackson serialization and deserialization of message objects to the Converter held by the
 * current provider or context.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.dataformat.xml.ser.ToXmlGenerator;
import com.huawei.ebus.core.message.MessageObject;

import java.io.IOException;

import javax.xml.namespace.QName;

public class MOConverterUtil
{
    
    public static void toRepresetation(Object obj, JsonGenerator jgen,
            SerializerProvider provider)
        throws JsonGenerationException, IOException
    {
        // An XML generator must come with a JaxrsXMLSerializerProvider and any other generator
        // with a JaxrsDefaultSerializerProvider, or the casts below throw ClassCastException.
        boolean isXml = jgen instanceof ToXmlGenerator;
        Converter converter;
        if(isXml)
        {
            // The XML element is named after the last dotted segment of _defClass; obj must be a
            // MessageObject here.
            String className = getClassName((MessageObject)obj);
            ((ToXmlGenerator)jgen).setNextName(new QName("",className));
            JaxrsXMLSerializerProvider xmlProvider = (JaxrsXMLSerializerProvider) provider;
            converter = xmlProvider.getConverter();
            // If no converter was set on this thread, getConverter gives null and this call throws
            // NullPointerException.
            converter.write(jgen, obj, isXml);
        }
        else
        {
            converter = ((JaxrsDefaultSerializerProvider) provider).getConverter();
            converter.write(jgen, obj, isXml);
        }         
    }
    
    public static Object toObject(JsonParser jp, DeserializationContext ctxt,ToMessageObject deser)
        throws IOException, JsonProcessingException
    {
        return ((JaxrsDefaultDeserializationContext) ctxt).getConverter().read(jp, ctxt,deser);
    }
    
    public static String getClassName(MessageObject message)
    {
        if(message==null)
            return null;
        String defClass = message.getString("_defClass");
        // With no dot, lastIndexOf gives -1, so "a.b.Order" yields "Order" and "Order" stays
        // "Order".
        int index = defClass.lastIndexOf(".");
        return defClass.substring(index + 1);
    }
}
