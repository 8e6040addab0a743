/*
 * Base of all SDL types: each instance carries a type id and a name, classifies itself by
 * comparing the id, and renders as its bare name. Shared singleton instances of the built-in types
 * are exposed as constants. Other code compares against these constants by identity, as
 * SdlDefinition does with OBJECT.
 */
package com.huawei.ebus.sdl;

import com.huawei.ebus.sdl.types.BigDecimalType;
import com.huawei.ebus.sdl.types.BigIntegerType;
import com.huawei.ebus.sdl.types.BoolType;
import com.huawei.ebus.sdl.types.ByteType;
import com.huawei.ebus.sdl.types.CharType;
import com.huawei.ebus.sdl.types.DateType;
import com.huawei.ebus.sdl.types.DoubleType;
import com.huawei.ebus.sdl.types.FloatType;
import com.huawei.ebus.sdl.types.IntType;
import com.huawei.ebus.sdl.types.LongType;
import com.huawei.ebus.sdl.types.PojoType;
import com.huawei.ebus.sdl.types.ShortType;
import com.huawei.ebus.sdl.types.StringType;
import com.huawei.ebus.sdl.types.TimeStampType;
import com.huawei.ebus.sdl.types.VoidType;

public abstract class SdlType {
    /**
     * Set by subclasses; isPrimitive switches on it, so a null id there throws
     * NullPointerException.
     */
    protected SdlTypeId typeId;
    protected String typeName;

    public SdlTypeId getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isVoid() {
        return typeId == SdlTypeId.VOID;
    }

    /**
     * Primitive here means any built-in scalar, including STRING, DATE, TIMESTAMP, BIGDECIMAL and
     * BIGINTEGER; VOID, UNKNOWN, LIST, MAP, ENUM, POJO and ANNOTATION give false.
     */
    public boolean isPrimitive() {
        switch (typeId) {
            case BOOL:
            case BYTE:
            case SHORT:
            case INT:
            case LONG:
            case FLOAT:
            case DOUBLE:
            case CHAR:
            case STRING:
            case DATE:
            case TIMESTAMP:
            case BIGDECIMAL:
            case BIGINTEGER:
                return true;
            default:
                return false;
        }
    }

    public boolean isUnknown() {
        return typeId == SdlTypeId.UNKNOWN;
    }

    public boolean isList() {
        return typeId == SdlTypeId.LIST;
    }

    public boolean isMap() {
        return typeId == SdlTypeId.MAP;
    }

    public boolean isEnum() {
        return typeId == SdlTypeId.ENUM;
    }

    public boolean isPojo() {
        return typeId == SdlTypeId.POJO;
    }

    /**
     * Default text is only the name; SdlDefinition.getSdlText prints each stored type through this
     * method.
     */
    public String getSdlText() {
        return typeName;
    }

    @Override
    public String toString() {
        return getSdlText();
    }

    public static final SdlType VOID = new VoidType();
    public static final SdlType BOOL = new BoolType();
    public static final SdlType BYTE = new ByteType();
    public static final SdlType SHORT = new ShortType();
    public static final SdlType INT = new IntType();
    public static final SdlType LONG = new LongType();
    public static final SdlType FLOAT = new FloatType();
    public static final SdlType DOUBLE = new DoubleType();
    public static final SdlType CHAR = new CharType();
    public static final SdlType STRING = new StringType();
    public static final SdlType DATE = new DateType();
    /**
     * OBJECT is a PojoType named Object, built with null as its first argument; SdlDefinition
     * keeps it out of its type table and annotation scan.
     */
    public static final SdlType OBJECT = new PojoType(null, "Object");
    public static final SdlType TIMESTAMP = new TimeStampType();
    public static final SdlType BIGDECIMAL = new BigDecimalType();
    public static final SdlType BIGINTEGER = new BigIntegerType();
}
