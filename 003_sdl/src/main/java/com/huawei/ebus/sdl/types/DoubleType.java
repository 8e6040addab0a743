/*
 * Describes the double SDL type by setting its type id and the printed name double.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *double类型，对应Java描述为：double。
 */
public class DoubleType extends SdlType{

    public DoubleType() {
        this.typeId = SdlTypeId.DOUBLE;
        this.typeName = "double";
    }
}
