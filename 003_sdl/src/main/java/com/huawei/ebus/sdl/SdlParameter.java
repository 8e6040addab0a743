/*
 * Pairs an SDL type with a parameter name and renders the two as SDL text.
 */
package com.huawei.ebus.sdl;

/**
 * SDL operation parameter: its type and name.
 */
public class SdlParameter {
    private SdlType type;
    private String name;

    public SdlParameter(SdlType type, String name) {
        this.type = type;
        this.name = name;
    }

    public SdlType getType() {
        return type;
    }

    /**
     * Type name, one space, then the parameter name, e.g. a type named int and name a give "int
     * a".
     */
    public String getSdlText() {
        return type.getTypeName() + " " + name;
    }
}
