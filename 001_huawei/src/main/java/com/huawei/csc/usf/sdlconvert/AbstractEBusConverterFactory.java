/*
 * Binds the generic factory to SDL types. The builder is chosen by type id, and cache keys are SDL
 * type names. The casts in the element, key, value and field accessors rely on the type id
 * matching the concrete SdlType class.
 */
package com.huawei.csc.usf.sdlconvert;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.types.ListType;
import com.huawei.ebus.sdl.types.MapType;
import com.huawei.ebus.sdl.types.PojoType;

import java.util.Map;

public abstract class AbstractEBusConverterFactory<CONVERTER_TYPE>
        extends AbstractConverterFactory<CONVERTER_TYPE, SdlType> {

    @Override
    protected CONVERTER_TYPE createAndCacheConverter(SdlType type) {
        // LIST, MAP, ENUM and VOID have their own builders, and VOID needs no type. Any other id
        // is built as a POJO and cast to PojoType by getFieldMap.
        switch (type.getTypeId()) {
            case LIST:
                return createAndCacheListConverter(type);
            case MAP:
                return createAndCacheMapConverter(type);
            case ENUM:
                return createAndCacheEnumConverter(type);
            case VOID:
                return createAndCacheVoidConverter();
            default:
                return createAndCachePojoConverter(type);
        }
    }

    @Override
    protected String getTypeName(SdlType type) {
        return type.getTypeName();
    }

    @Override
    protected SdlType getListElementType(SdlType type) {
        return ((ListType) type).getElementType();
    }

    @Override
    protected SdlType getMapKeyType(SdlType type) {
        return ((MapType) type).getKeyType();
    }

    @Override
    protected SdlType getMapValueType(SdlType type) {
        return ((MapType) type).getValueType();
    }

    @Override
    protected Map<String, SdlType> getFieldMap(SdlType type) {
        return ((PojoType) type).getFields();
    }

    @Override
    protected CONVERTER_TYPE createAndCacheArrayConverter(SdlType type) {
        throw new RuntimeException("will never happen");
    }
}
