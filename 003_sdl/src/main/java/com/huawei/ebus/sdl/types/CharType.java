/*
 * Describes the char SDL type by setting its type id and the printed name char.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *char类型，对应Java描述为：char。
 */
public class CharType extends SdlType{

    public CharType() {
        this.typeId = SdlTypeId.CHAR;
        this.typeName = "char";
    }
}
