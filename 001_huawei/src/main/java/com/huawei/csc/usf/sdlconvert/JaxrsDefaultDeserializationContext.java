/*
 * Jackson deserialization context that carries a converter per thread. threadSetConvert stores it
 * in a static ThreadLocal, and getConverter reads it back through any instance on the same thread.
 * createInstance and with return this subclass, so every copy Jackson makes keeps that lookup. The
 * converter must be set on the calling thread before deserializing. Nothing here clears it, so it
 * stays until replaced.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.deser.BeanDeserializerFactory;
import com.fasterxml.jackson.databind.deser.DefaultDeserializationContext;
import com.fasterxml.jackson.databind.deser.DeserializerFactory;

public class JaxrsDefaultDeserializationContext extends DefaultDeserializationContext {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances, but each thread sees only the value it set itself.
     */
    protected static final ThreadLocal<Converter> localConvert = new ThreadLocal<Converter>();

    protected static void threadSetConvert(Converter convert) {
        localConvert.set(convert);
    }

    public Converter getConverter() {
        return localConvert.get();
    }

    public JaxrsDefaultDeserializationContext() {
        // Uses Jackson's bean deserializer factory. Passing null for the cache makes Jackson
        // create a new deserializer cache.
        super(BeanDeserializerFactory.instance, null);
    }

    protected JaxrsDefaultDeserializationContext(JaxrsDefaultDeserializationContext src,
            DeserializationConfig config, JsonParser jp, InjectableValues values) {
        super(src, config, jp, values);
    }

    protected JaxrsDefaultDeserializationContext(JaxrsDefaultDeserializationContext src,
            DeserializerFactory factory) {
        super(src, factory);
    }

    @Override
    public DefaultDeserializationContext createInstance(DeserializationConfig config, JsonParser jp,
            InjectableValues values) {
        // Jackson creates a context per read, and returning this subclass keeps getConverter
        // available inside the deserializers.
        return new JaxrsDefaultDeserializationContext(this, config, jp, values);
    }

    @Override
    public DefaultDeserializationContext with(DeserializerFactory factory) {
        return new JaxrsDefaultDeserializationContext(this, factory);
    }
}
