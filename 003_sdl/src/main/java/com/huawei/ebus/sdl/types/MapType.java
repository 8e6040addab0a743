/*
 * Describes a map from a key type to a value type. For example, string and int give the name
 * Map<string, int>.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *Map类型，对应Java描述为：java.util.Map。
 */
public class MapType extends SdlType{
    /**key的类型*/
    private SdlType keyType;
    /**value类型*/
    private SdlType valueType;

    public MapType(SdlType keyType, SdlType valueType) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.typeId = SdlTypeId.MAP;
        // The name is fixed here from both types' names, so later calls to setKeyType or
        // setValueType leave typeName unchanged. Both arguments must be non-null.
        this.typeName = "Map<" + keyType.getTypeName() + ", " + valueType.getTypeName() + ">";
    }

    public SdlType getKeyType() {
        return keyType;
    }

    public SdlType getValueType() {
        return valueType;
    }

    public void setKeyType(SdlType keyType) {
        this.keyType = keyType;
    }

    public void setValueType(SdlType valueType) {
        this.valueType = valueType;
    }
}
