/*
 * Jackson XML serializer provider that carries a Converter per thread, so MOConverterUtil can
 * reach it while writing XML.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.SerializerFactory;
import com.fasterxml.jackson.dataformat.xml.ser.XmlSerializerProvider;
import com.fasterxml.jackson.dataformat.xml.util.XmlRootNameLookup;

public class JaxrsXMLSerializerProvider extends XmlSerializerProvider
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so every provider instance, copies from createInstance included, sees the value set
	 * on the current thread until the next threadSetConvert there.
	 */
	protected final static ThreadLocal<Converter> localConvert = new ThreadLocal<Converter>();
	
	public static void threadSetConvert(Converter convert)
    {
    	localConvert.set(convert);
    }
    /**
     * Returns null on a thread where no converter was set.
     */
    public Converter getConverter()
    {
        return localConvert.get();
    }
    
    public JaxrsXMLSerializerProvider(XmlRootNameLookup xmlRootNameLookup)
    {
        super(xmlRootNameLookup);
    }
    
    protected JaxrsXMLSerializerProvider(JaxrsXMLSerializerProvider src, SerializationConfig config, SerializerFactory f)
    {
        super(src, config, f);
    }
    
    /**
     * Keeping the subclass type lets MOConverterUtil cast the provider that Jackson passes to
     * serializers.
     */
    @Override
    public JaxrsXMLSerializerProvider createInstance(SerializationConfig config, SerializerFactory jsf)
    {
        return new JaxrsXMLSerializerProvider(this, config, jsf);
    }
}
