/*
 * Jackson ObjectMapper built from a caller-supplied XmlFactory, serializer provider and
 * deserialization context. It then registers one static JacksonXmlModule, so XML-specific handling
 * applies. Every instance registers and references that same shared module object.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.DefaultDeserializationContext;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.dataformat.xml.JacksonXmlModule;
import com.fasterxml.jackson.dataformat.xml.XmlFactory;

public class XmlObjectMapper extends ObjectMapper {

    private static final long serialVersionUID = -724333029147285918L;
    
    protected final static JacksonXmlModule DEFAULT_XML_MODULE = new JacksonXmlModule();
    
    protected final JacksonXmlModule _xmlModule = DEFAULT_XML_MODULE;

    public XmlObjectMapper(XmlFactory xmlFactory, DefaultSerializerProvider serializerProvider,
            DefaultDeserializationContext defaultDeserializationContext) {
        super(xmlFactory, serializerProvider, defaultDeserializationContext);
        registerModule(DEFAULT_XML_MODULE);
    }

}
