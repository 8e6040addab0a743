/*
 * Builds one shared JSON ObjectMapper and one shared XML ObjectMapper when the class loads. Each
 * is wired to custom serializer and deserialization classes and to CommonModule, and the media
 * type picks between them: the XML one is used when it contains "XML" or "xml". Before a read or
 * write, the caller's Converter is handed to those classes through their static threadSetConvert
 * methods, so serializers reached during the call can fetch it from the provider or context. The
 * mapper returned by getObjectMapper therefore has to be used on the same thread right after the
 * call.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.dataformat.xml.XmlFactory;
import com.fasterxml.jackson.dataformat.xml.util.XmlRootNameLookup;
import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

/**
 * JSON 和 MessageObject 之间的转换器
 */
public class JaxrsObjectMappers
{
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(JaxrsObjectMappers.class);

    /**
     * Boolean.getBoolean yields true only when the system property exists and equals "true"
     * ignoring case; otherwise false.
     */
    public static final boolean XML_EXPANDING_ENTITY_REFS = Boolean.getBoolean("org.restlet.ext.xml.expandingEntityRefs");
    public static final boolean XML_VALIDATING_DTD = Boolean.getBoolean("org.restlet.ext.xml.validatingDtd");

    /**
     * Public and shared; the static block turns off external entities on xif before the XML
     * factory is built on it.
     */
    public static final XMLInputFactory xif = XMLInputFactory.newInstance();
    public static final XMLOutputFactory xof = XMLOutputFactory.newInstance();

    private static ObjectMapper jsonObjectMapper;
    private static ObjectReader mapJsonReader;

    private static ObjectReader mapXmlReader;

    private static JsonFactory jsonFactory;

    private static XmlFactory xmlFactory;

    private static ObjectMapper xmlMapper;

    private static JaxrsDefaultSerializerProvider serializerProvider = new JaxrsDefaultSerializerProvider();

    private static JaxrsDefaultDeserializationContext deserializeContext = new JaxrsDefaultDeserializationContext();

    private static JaxrsXMLSerializerProvider xmlSerializerProvider = new JaxrsXMLSerializerProvider(new XmlRootNameLookup());

    static
    {
        jsonFactory = new JsonFactory();
        // With AUTO_CLOSE_TARGET off, writeValue leaves the caller's OutputStream open after
        // writing.
        jsonFactory.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);

        jsonObjectMapper = new ObjectMapper(jsonFactory, serializerProvider, deserializeContext);
        jsonObjectMapper.registerModule(CommonModule.getInstance());

        mapJsonReader = jsonObjectMapper.reader(Object.class);

        // 不解析外部实体，防止XXE
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

        xmlFactory = new XmlFactory(xif, xof);
        xmlFactory.configure(JsonGenerator.Feature.AUTO_CLOSE_TARGET, false);

        // Shares deserializeContext with the JSON mapper, so setDeserializerConvert applies to
        // both readers.
        xmlMapper = new XmlObjectMapper(xmlFactory, xmlSerializerProvider,deserializeContext);
        xmlMapper.registerModule(CommonModule.getInstance());

        mapXmlReader = xmlMapper.reader(Object.class);


    }

    /**
     * Matching is by substring and case-sensitive in two forms: "application/xml" selects the XML
     * provider, while "application/Xml" or "application/json" select the default one. A null media
     * type throws NullPointerException.
     */
    public static void setserializerConvert(Converter convert,String mediaType)
    {

        if(mediaType.contains("XML") || mediaType.contains("xml"))
        {
            JaxrsXMLSerializerProvider.threadSetConvert(convert);
        }
        else
        {
            JaxrsDefaultSerializerProvider.threadSetConvert(convert);
        }
        return;
    }
    public static void setDeserializerConvert(Converter convert)
    {
        JaxrsDefaultDeserializationContext.threadSetConvert(convert);
        return;
    }
    
    
    public static Object getObject(InputStream src,String mediaType,Converter convert) throws IOException
    {
        setDeserializerConvert(convert);
        Object result = null;
        try
        {
            if(mediaType.contains("XML") || mediaType.contains("xml"))
                result = mapXmlReader.readValue(src);
            else
                result = mapJsonReader.readValue(src);
        }
        catch (Throwable e)
        {
            // Logs and then rethrows the same throwable, so callers still see the original
            // IOException or runtime error.
            DEBUGGER.error("Failed to get Object.", e);
            throw e;
        }
        return result;
    }

    public static ObjectMapper getObjectMapper(String mediaType,Converter convert)
    {
        setserializerConvert(convert,mediaType);
        if(mediaType.contains("XML") || mediaType.contains("xml"))
            return xmlMapper;
        else
            return jsonObjectMapper;
    }
}
