/*
 * Describes the short SDL type by setting its type id and the printed name short.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *short类型，对应Java描述为：short。
 */
public class ShortType extends SdlType{
    public ShortType() {
        this.typeId = SdlTypeId.SHORT;
        this.typeName = "short";
    }
}
