/*
 * Serializer-side counterpart of the deserialization context. getConverter returns the converter
 * last set by threadSetConvert on the current thread. createInstance returns this same subclass,
 * so the per-call providers Jackson creates keep that lookup.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;
import com.fasterxml.jackson.databind.ser.SerializerFactory;

public class JaxrsDefaultSerializerProvider extends DefaultSerializerProvider {

	private static final long serialVersionUID = 1L;

	/**
	 * Static and never cleared here, so a reused thread keeps its previous converter until
	 * threadSetConvert is called again.
	 */
	protected static final ThreadLocal<Converter> localConvert = new ThreadLocal<Converter>();
	public static void threadSetConvert(Converter convert) {
		localConvert.set(convert);
	}

	public JaxrsDefaultSerializerProvider() {
		super();
	}

	public Converter getConverter() {
		return localConvert.get();
	}

	protected JaxrsDefaultSerializerProvider(
			SerializerProvider src, SerializationConfig config,
			SerializerFactory f) {
			super(src, config, f);
		}
	
	@Override
	public JaxrsDefaultSerializerProvider createInstance(SerializationConfig config,SerializerFactory jsf) {
		return new JaxrsDefaultSerializerProvider(this, config, jsf);
	}
}
