/*
 * Describes the string SDL type by setting its type id and the printed name string.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *string类型，对应Java描述为：String。
 */
public class StringType extends SdlType{
    public StringType() {
        this.typeId = SdlTypeId.STRING;
        this.typeName = "string";
    }
}
