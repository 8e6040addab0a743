/*
 * Describes the int SDL type by setting its type id and the printed name int.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *int类型，对应Java描述为：int。
 */
public class IntType extends SdlType{
    public IntType() {
        this.typeId = SdlTypeId.INT;
        this.typeName = "int";
    }
}
