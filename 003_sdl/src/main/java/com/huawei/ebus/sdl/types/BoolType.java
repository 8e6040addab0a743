/*
 * Describes the boolean SDL type by setting its type id and the name boolean.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *boolean类型，对应Java描述为：boolean。
 */
public class BoolType extends SdlType{

    public BoolType() {
        this.typeId = SdlTypeId.BOOL;
        this.typeName = "boolean";
    }
}
