/*
 * Describes a list of a single element type, such as List<int>.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *List类型，对应Java描述为：java.util.List。
 */
public class ListType extends SdlType{
    private SdlType elementType;

    public ListType(SdlType elementType) {
        this.typeId = SdlTypeId.LIST;
        this.elementType = elementType;
        // The name is computed once here, so a later setElementType leaves typeName unchanged. The
        // element type must be non-null at construction.
        this.typeName = "List<" + elementType.getTypeName() + ">";
    }

    public SdlType getElementType() {
        return elementType;
    }

    public void setElementType(SdlType elementType) {
        this.elementType = elementType;
    }
}
