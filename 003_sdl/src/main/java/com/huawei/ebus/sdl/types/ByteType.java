/*
 * Describes the byte SDL type by setting its type id and the printed name byte.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *byte类型，对应Java描述为：byte。
 */
public class ByteType extends SdlType{

    public ByteType() {
        this.typeId = SdlTypeId.BYTE;
        this.typeName = "byte";
    }
}
