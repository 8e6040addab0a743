/*
 * Describes the long SDL type by setting its type id and the printed name long.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *long类型，对应Java描述为：long。
 */
public class LongType extends SdlType{
    public LongType() {
        this.typeId = SdlTypeId.LONG;
        this.typeName = "long";
    }
}
