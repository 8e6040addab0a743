/*
 * Generic factory that maps a type description to a converter and caches converters under the
 * type's name. findConverter returns a cached converter or has the subclass build one. The list,
 * map and POJO builders put the new converter in the cache before resolving the converters for its
 * element, key, value or field types, then let the subclass wire those in. Because of that order,
 * a recursive type, such as a POJO with a field of its own type, resolves to the partly built
 * cached converter instead of recursing without end. The constructor calls initSimpleConverter,
 * which runs before any subclass field initializers.
 */
package com.huawei.csc.usf.sdlconvert;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractConverterFactory<CONVERTER_TYPE, TYPE> {

    /**
     * Name-keyed converter cache backed by a ConcurrentHashMap. Adding under an existing name
     * replaces the old entry, and a null name or converter throws NullPointerException.
     */
    public class Converters {

        protected Map<String, CONVERTER_TYPE> converterMap =
                new ConcurrentHashMap<String, CONVERTER_TYPE>();

        /*
         * add converter to converterMap
         */
        public void addConverter(TYPE type, CONVERTER_TYPE converter) {
            // Keys come from getTypeName, so typed and by-name entries share one key space.
            String typeName = getTypeName(type);
            addConverter(typeName, converter);
        }

        public void addConverter(String name, CONVERTER_TYPE converter) {
            converterMap.put(name, converter);
        }

        /*
         * find converter from converterMap
         */
        public CONVERTER_TYPE findConverter(String name) {
            return converterMap.get(name);
        }

        public void clear() {
            converterMap.clear();
        }
    }

    /**
     * One cache per factory. It is created before the constructor body runs, so
     * initSimpleConverter can already fill it.
     */
    protected Converters converters = new Converters();

    public AbstractConverterFactory() {
        initSimpleConverter();
    }

    protected abstract void initSimpleConverter();

    /**
     * A null type yields null instead of an error, so a builder can receive a null child
     * converter. On a cache miss the subclass decides how to build the converter.
     */
    public CONVERTER_TYPE findConverter(TYPE type) {
        if (type == null) {
            return null;
        }
        String typeName = getTypeName(type);
        CONVERTER_TYPE converter = converters.findConverter(typeName);
        if (converter != null) {
            return converter;
        }
        return createAndCacheConverter(type);
    }

    protected abstract CONVERTER_TYPE createAndCacheConverter(TYPE type);

    protected abstract CONVERTER_TYPE createAndCacheVoidConverter();

    protected abstract String getTypeName(TYPE type);

    protected abstract CONVERTER_TYPE createAndCacheEnumConverter(TYPE type);

    /**
     * Example: for a list of Foo, the list converter is cached under the list's name first. Foo is
     * then resolved, possibly building and caching its own converter, and finally attached to the
     * list converter.
     */
    protected CONVERTER_TYPE createAndCacheListConverter(TYPE type) {
        CONVERTER_TYPE converter = createListConverter();
        converters.addConverter(type, converter);
        TYPE elementType = getListElementType(type);
        CONVERTER_TYPE elementConverter = findConverter(elementType);
        return updateListConverter(converter, elementConverter);
    }

    protected abstract TYPE getListElementType(TYPE type);

    protected abstract CONVERTER_TYPE createListConverter();

    protected abstract CONVERTER_TYPE updateListConverter(CONVERTER_TYPE converter,
            CONVERTER_TYPE elementConverter);

    protected abstract CONVERTER_TYPE createAndCacheArrayConverter(TYPE type);

    /**
     * The key converter is resolved before the value converter, and both after the map converter
     * is cached.
     */
    protected CONVERTER_TYPE createAndCacheMapConverter(TYPE type) {
        CONVERTER_TYPE converter = createMapConverter();
        converters.addConverter(type, converter);
        TYPE keyType = getMapKeyType(type);
        CONVERTER_TYPE keyConverter = findConverter(keyType);
        TYPE valueType = getMapValueType(type);
        CONVERTER_TYPE valueConverter = findConverter(valueType);
        return updateMapConverter(converter, keyConverter, valueConverter);
    }

    protected abstract CONVERTER_TYPE createMapConverter();

    protected abstract TYPE getMapKeyType(TYPE type);

    protected abstract TYPE getMapValueType(TYPE type);

    protected abstract CONVERTER_TYPE updateMapConverter(CONVERTER_TYPE converter,
            CONVERTER_TYPE keyConverter, CONVERTER_TYPE valueConverter);

    protected CONVERTER_TYPE createAndCachePojoConverter(TYPE type) {
        CONVERTER_TYPE converter = createPojoConverter();
        converters.addConverter(type, converter);
        Map<String, PropertyInfo<CONVERTER_TYPE>> pis =
                new LinkedHashMap<String, PropertyInfo<CONVERTER_TYPE>>();
        Map<String, TYPE> fieldMap = getFieldMap(type);
        for (Map.Entry<String, TYPE> entry : fieldMap.entrySet()) {
            String fieldName = entry.getKey();
            CONVERTER_TYPE propertyConverter = findConverter(entry.getValue());
            pis.put(fieldName, new PropertyInfo<CONVERTER_TYPE>(fieldName, propertyConverter));
        }
        return updatePojoConverter(converter, pis);
    }

    protected abstract CONVERTER_TYPE createPojoConverter();

    protected abstract CONVERTER_TYPE updatePojoConverter(CONVERTER_TYPE converter,
            Map<String, PropertyInfo<CONVERTER_TYPE>> pis);

    protected abstract Map<String, TYPE> getFieldMap(TYPE type);
}
