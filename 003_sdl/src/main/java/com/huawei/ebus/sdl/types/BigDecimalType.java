/*
 * Describes the BigDecimal SDL type by setting its type id and the name BigDecimal.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *BigDecimal类型，对应Java描述为：BigDecimal
 */
public class BigDecimalType extends SdlType{

    public BigDecimalType() {
        this.typeId = SdlTypeId.BIGDECIMAL;
        this.typeName = "BigDecimal";
    }
}
