/*
 * Describes the BigInteger SDL type by setting its type id and the printed name BigInteger.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *BigInteger类型，对应Java描述为：BigInteger;
 */
public class BigIntegerType extends SdlType{

    public BigIntegerType() {
        this.typeId = SdlTypeId.BIGINTEGER;
        this.typeName = "BigInteger";
    }
}
