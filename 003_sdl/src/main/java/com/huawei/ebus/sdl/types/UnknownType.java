package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 * A type named before it is defined, with the line and column where it was named;
 * the recognizer resolves it later or reports it.
 */
public class UnknownType extends SdlType {
    private int line;
    private int column;

    public UnknownType(String typeName, int line, int column) {
        this.typeId = SdlTypeId.UNKNOWN;
        this.typeName = typeName;
        this.line = line;
        this.column = column;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}
