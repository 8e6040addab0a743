/*
 * Describes the void SDL type by setting its type id and the printed name void.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *void类型，对应Java描述为：void。
 */
public class VoidType extends SdlType{
    public VoidType() {
        this.typeId = SdlTypeId.VOID;
        this.typeName = "void";
    }
}
