/*
 * Describes the timestamp SDL type by setting its type id and the printed name Timestamp,
 * capitalized.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *timestamp类型，对应Java描述为：java.sql.Timestamp。
 */
public class TimeStampType extends SdlType{

    public TimeStampType() {
        this.typeId = SdlTypeId.TIMESTAMP;
        this.typeName = "Timestamp";
    }
}
