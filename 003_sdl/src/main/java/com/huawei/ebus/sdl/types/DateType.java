/*
 * Describes the date SDL type by setting its type id and the printed name date.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *date类型，对应Java描述为：java.util.Date。
 */
public class DateType extends SdlType{

    public DateType() {
        this.typeId = SdlTypeId.DATE;
        this.typeName = "date";
    }
}
