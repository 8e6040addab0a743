/*
 * Describes the float SDL type by setting its type id and the printed name float.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *float类型，对应Java描述为：float。
 */
public class FloatType extends SdlType{
    public FloatType() {
        this.typeId = SdlTypeId.FLOAT;
        this.typeName = "float";
    }
}
