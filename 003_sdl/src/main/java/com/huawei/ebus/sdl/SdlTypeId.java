/*
 * Kinds of SDL type; SdlType compares its typeId against these to classify itself.
 */
package com.huawei.ebus.sdl;

public enum SdlTypeId {
    UNKNOWN,
    VOID,
    BOOL,
    BYTE,
    SHORT,
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    CHAR,
    STRING,
    DATE,
    LIST,
    MAP,
    ENUM,
    POJO,
    BIGDECIMAL,
    BIGINTEGER,
    TIMESTAMP,
    ANNOTATION
}
